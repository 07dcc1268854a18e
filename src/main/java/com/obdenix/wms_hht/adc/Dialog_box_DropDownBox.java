/*
 * Shows a dialog with a title, a spinner listing the given strings and one confirm button, and
 * remembers which row the user picks. The title, button text and listener live in fields that
 * onCreate copies into the views once, so callers set them before show(). The menu type given to
 * the constructor only picks which layout is inflated. getMessage() reports the chosen row as an
 * index into the constructor's list.
 */
package com.obdenix.wms_hht.adc;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;

import java.util.List;

public class Dialog_box_DropDownBox extends Dialog {
    private String title;
    private String btn_confirm_text;
    private Button btn_confirm;
    private Spinner sp_item_select;
    /**
     * Index of the most recently selected spinner row. It stays 0 until a selection event arrives,
     * so an empty list also yields 0.
     */
    private int message;
    private MenuType type;
    private List<String> list;
    private int icon = 0;
    private View.OnClickListener btnConfirmListener = null;

    public Dialog_box_DropDownBox(Context context, List<String> list, MenuType type) {
        super(context);
        this.list = list;
        this.type = type;
    }

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // each menu type has its own dropdown layout
        switch (type) {
            case Inbound: {
                setContentView(R.layout.dialog_dropdown_inbound);
                break;
            }
            case NormalMove:
            case ScanPack: {
                setContentView(R.layout.dialog_dropdown_scanpack);
                break;
            }
            case PickingB2C: {
                setContentView(R.layout.dialog_dropdown_pickingb2c);
                break;
            }
            case StockTake: {
                setContentView(R.layout.dialog_dropdown_stocktake);
                break;
            }
            default:
                break;
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title_dialog);
        tv_title.setText(getTitle());
        sp_item_select = (Spinner) findViewById(R.id.sp_select_item);

        // Rows come straight from the constructor's list in its order, so index n from
        // getMessage() matches list.get(n).
        ArrayAdapter<String> itm_Adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list);
        itm_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        sp_item_select.setAdapter(itm_Adapter);

        sp_item_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is read back from the spinner rather than taken from i, but both
                // hold the index of the selected row.
                message = sp_item_select.getSelectedItemPosition();
                Logger.i("int postion", "" + message);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btn_confirm = (Button) findViewById(R.id.function_common_button_yes);
        // A null listener, the default, leaves the confirm button with no click handler.
        btn_confirm.setOnClickListener(btnConfirmListener);
        btn_confirm.setText(btn_confirm_text);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a row index, not text: with list [A, B, C] and B chosen, it returns 1.
     */
    public int getMessage() {
        return message;
    }

    /**
     * Only stores the text and the listener, which reach the button when onCreate runs. Calling
     * this after the dialog was first shown leaves the button unchanged.
     */
    public void setPositveButton(String yes, View.OnClickListener onClickListener) {
        this.btn_confirm_text = yes;
        this.btnConfirmListener = onClickListener;
        dismiss();
    }

    @Override
    public void show() {
        super.show();

    }
}
