/*
 * A dialog that shows a single-choice list of map rows, with a layout picked by the menu type.
 * Each row binds its "dtcd" value to a text view and its "checked" value to a radio button.
 * Callers set the title, the confirm text and the confirm listener before showing it, because
 * onCreate copies them into the views. Tapping an unchecked row makes it the only checked row and
 * records its index, which the confirm listener can read through getMessage().
 */
package com.obdenix.wms_hht.adc;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.MenuType;

import java.util.List;
import java.util.Map;

public class Dialog_box_SelectionList extends Dialog {

    private List<Map<String, Object>> list;
    private MenuType type;
    private Button btn_confirm;

    private String title;
    /**
     * Index of the last row the user selected. It stays 0 until a row is tapped, so getMessage()
     * returns 0 when nothing was chosen.
     */
    private int message;
    private int icon = 0;
    private String btn_confirm_text ;
    private View.OnClickListener btnConfirmListener = null;

    public Dialog_box_SelectionList(Context context,List<Map<String, Object>> list, MenuType type){
        super(context);
        this.list = list;
        this.type = type;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The switch picks the layout for PickingB2C, NormalMove and ScanPack. Each of these
        // layouts must hold tv_title_dialog, listview and the confirm button looked up below.
        switch (type) {
            case PickingB2C:
                setContentView(R.layout.dialog_box_seletion_picking);
                break;
            case NormalMove:
                setContentView(R.layout.dialog_box_seletion);
                break;
            case ScanPack:
                setContentView(R.layout.dialog_box_seletion_scanpack);
                break;

        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title_dialog);
        tv_title.setText(getTitle());

        ListView lv = (ListView)findViewById(R.id.listview);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // SimpleAdapter puts "dtcd" into tv_dtcd. Because rb_select is a Checkable view, it sets
        // that button's checked state from the Boolean stored under "checked".
        final SimpleAdapter adapter = new SimpleAdapter(getContext(),list,R.layout.listrow_type,new String[]{"dtcd","checked"},new int[]{R.id.tv_dtcd,R.id.rb_select});

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                RadioButton rb = (RadioButton)v.findViewById(R.id.rb_select);
                // Tapping a row that is already checked does nothing, so message keeps its value.
                if (!rb.isChecked()){
                    rb.setChecked(true);
                    // Setting every row to false before marking the tapped one leaves at most one
                    // true flag. For example, tapping row 2 of four sets maps 0, 1 and 3 to false,
                    // map 2 to true, and message to 2; the adapter then redraws the radio buttons
                    // to match.
                    for (Map<String, Object> m: list){
                        m.put("checked", false);
                    }
                    list.get(arg2).put("checked", true);
                    message = arg2;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        btn_confirm = (Button) findViewById(R.id.function_common_button_confirm);
        // The listener and text are read only here, so setPositveButton must be called before the
        // dialog is first shown to take effect.
        btn_confirm.setOnClickListener(btnConfirmListener);
        btn_confirm.setText(btn_confirm_text);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMessage() {
        return message;
    }

    public void setPositveButton(final String yes,
                                 final View.OnClickListener onClickListener) {
        btn_confirm_text = yes;
        this.btnConfirmListener = onClickListener;
        this.dismiss();
    }


    @Override
    public void show() {
        super.show();
    }

}
