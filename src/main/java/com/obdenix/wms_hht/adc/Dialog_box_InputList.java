/*
 * Collects a series of scanned or typed values into a list shown in a ListView, under an item-id
 * line and a captured/total counter. The constructor supplies the list, its action map, the item
 * id, the expected total and whether cancel starts hidden. Button text and listeners must be set
 * before show(), because onCreate applies them once. Each enter press in the input fires the
 * confirm listener, which can read getInput(), change the list and call refreshList(). The
 * adapter-backed accessors and refreshList need onCreate to have run first.
 */
package com.obdenix.wms_hht.adc;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public class Dialog_box_InputList extends Dialog{
    /**
     * Kept as a field so the keypad image handler can toggle the soft keyboard later.
     */
    InputMethodManager imm;
    private List<String> list;
    private Map<String, String> srlActionList;
    private String title;
    private String btn_confirm_text;
    private String btn_cancel_text;
    private Button btn_confirm;
    private Button btn_cancel;
    private EditText etmessage;
    private ImageView iv_keyboard_dialog;
    
    private InputListAdapter inputListAdapter;
    private TextView tv_scantotal_title;
    private TextView tv_scantotal;
    private TextView tv_itemid_title;
    private TextView tv_itemid;
    private String itmid;
    /**
     * Expected number of entries, shown on the right of the counter. Nothing here stops the list
     * from growing past it.
     */
    private int total;

    private int icon = 0;
    private boolean disableNagativeButton = false;
    private View.OnClickListener btnConfirmListener = null;
    private View.OnClickListener btnCancelListener = null;

    public Dialog_box_InputList(Context context, List<String> list,  Map<String, String> srlActionList, String itmid, boolean disableNagativeButton, int total) {
        super(context);
        this.itmid=itmid;
        this.list = list;
        this.srlActionList = srlActionList;
        this.disableNagativeButton = disableNagativeButton;
        this.total=total;
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advancedcontrol_dialog_box_input_list);

        iv_keyboard_dialog = (ImageView) findViewById(R.id.iv_keyboard_dialog);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_dialog);
        tv_title.setText(getTitle());
        etmessage = (EditText) findViewById(R.id.et_input_dialog);
        // The field starts empty and focused so the first value lands in it. Soft input on focus
        // is turned off, so the keyboard only opens through the keypad image.
        etmessage.getText().clear();
        etmessage.requestFocus();
        etmessage.setShowSoftInputOnFocus(false);
        
        tv_scantotal_title = (TextView) findViewById(R.id.tv_scantotal_title);
        tv_scantotal_title.setText(Captions.getCaption("function.hht.common.seriallist.title.totalcapturedqty", "Captured/Total:"));

        tv_scantotal = (TextView) findViewById(R.id.tv_scantotal);
        // The counter reads size / total: three captured out of ten expected shows "3 / 10".
        tv_scantotal.setText(String.valueOf(list.size()) + " / " + String.valueOf(total));

        tv_itemid_title = (TextView) findViewById(R.id.tv_itemid_title);
        tv_itemid_title.setText(Captions.getCaption("function.hht.caption.common.itemid", "itemid:"));

        tv_itemid = (TextView) findViewById(R.id.tv_itemid);
        tv_itemid.setText(itmid);

        ListView lv=(ListView)findViewById(R.id.listview);
        // The two keys map each row's srlno and btn_remove data onto the value text and the remove
        // icon in the row layout.
        inputListAdapter=new InputListAdapter(getContext(),list,srlActionList,R.layout.advancedcontrol_dialog_box_input_item,new String[] { "srlno", "btn_remove" }, new int[] { R.id.tv_value, R.id.iv_remove });
        lv.setAdapter(inputListAdapter);

        // Recomputes the counter whenever the ListView is laid out again. Any list change that
        // redraws the rows therefore also updates the count, without a refreshList() call.
        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tv_scantotal.setText(String.valueOf(list.size()) + " / " + String.valueOf(total));
            }
        });

        btn_confirm = (Button) findViewById(R.id.btn_yes);
        btn_confirm.setOnClickListener(btnConfirmListener);
        btn_confirm.setText(btn_confirm_text);

        btn_cancel = (Button) findViewById(R.id.btn_no);
        btn_cancel.setOnClickListener(btnCancelListener);
        btn_cancel.setText(btn_cancel_text);
        if(disableNagativeButton){
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when setEnableNagativeButton shows it again.
            btn_cancel.setVisibility(View.INVISIBLE);
        }

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard already open when the dialog is built.
        imm.hideSoftInputFromWindow(etmessage.getWindowToken(),0);

        iv_keyboard_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        etmessage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter with text fires the confirm listener, then clears and refocuses the field,
                // ready for the next value. Returning false still passes the key on.
                if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(etmessage.getText().toString())) {
                    btn_confirm.callOnClick();
                    etmessage.getText().clear();
                    etmessage.requestFocus();
                }
                return false;
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Upper-cased, so abc123 and ABC123 come back the same.
     */
    public String getInput() {
        return etmessage.getText().toString().toUpperCase();
    }

    public void setPositveButton(String yes, View.OnClickListener onClickListener) {
        this.btn_confirm_text = yes;
        this.btnConfirmListener = onClickListener;
        dismiss();
    }

    public void setNegativeButton(String no, View.OnClickListener onClickListener) {
        this.btn_cancel_text = no;
        this.btnCancelListener = onClickListener;
        dismiss();
    }

    public List<String> getList(){
        return inputListAdapter.getmList();
    }

    public Map<String, String> getSrlActionList(){
        return inputListAdapter.getSrlActionList();
    }

    public void setSrlAddAction(final String serial){
        inputListAdapter.setSrlAddAction(serial);
    }
    
    /**
     * Call after changing the list: it redraws the rows, selects the input text and refreshes the
     * counter.
     */
    public void refreshList() {
    	inputListAdapter.notifyDataSetChanged();
        initInputBox();
        tv_scantotal.setText(String.valueOf(list.size()) + " / " + String.valueOf(total));
    }

    /**
     * Needs onCreate to have run, because btn_cancel is assigned there.
     */
    public void setEnableNagativeButton(){
        btn_cancel.setVisibility(View.VISIBLE);
    }
    public void initInputBox() {
        etmessage.selectAll();
        etmessage.requestFocus();
    }   

    @Override
    public void show() {
        super.show();
    }
}
