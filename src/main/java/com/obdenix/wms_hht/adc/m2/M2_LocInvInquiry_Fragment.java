/*
 * Lets the user scan a location code, asks the inventory API what is stored there and lists the
 * result. initView wires the input field, keyboard and close buttons, and the Enter handler on the
 * input field calls getLocationInventory. That method reads the same input field again and sends a
 * "locationInventory" request through DCCaller. The success callback either clears the list and
 * shows a warning or binds the returned item rows to the list view. The header text, the input
 * field and the list view are fields shared between the key handler and the callback.
 */
package com.obdenix.wms_hht.adc.m2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public class M2_LocInvInquiry_Fragment extends M2BaseFragment {
    /**
     * Used both as the log tag and as the Bundle key under which newInstance stores msg and
     * onCreate reads it back.
     */
    private static String FRAG = M2_LocInvInquiry_Fragment.class.getSimpleName();
    private EditText et_input;
    private ConstraintLayout scan;
    private TextView tv_header_location_Onhand_title, tv_header_loc;
    private ListView lv;
    private ImageView iv_close,iv_keyboard;
    InputMethodManager imm;
    private String msg;



    public M2_LocInvInquiry_Fragment() {
    }

    public static M2_LocInvInquiry_Fragment newInstance(String msg) {
        M2_LocInvInquiry_Fragment fragment = new M2_LocInvInquiry_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.m2_inventory_list_fragment;
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, Bundle savedInstanceState) {
        tv_header_loc = view.findViewById(R.id.tv_header_location);
        tv_header_location_Onhand_title = view.findViewById(R.id.tv_header_location_Onhand_title);
        tv_header_location_Onhand_title.setText(Captions.getCaption("function.hht.caption.m2.location"));
        scan = view.findViewById(R.id.scan);
        scan.setVisibility(View.VISIBLE);
        et_input = view.findViewById(R.id.et_input);
        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        iv_close = view.findViewById(R.id.iv_close);

        // Together with disabling the soft input on focus, this keeps the keyboard down so that
        // scanner key events go straight into et_input.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        et_input = view.findViewById(R.id.et_input);

        // input comes from the scanner; the soft keyboard is opened only on request
        et_input.setShowSoftInputOnFocus(false);

        et_input.setHint(Captions.getCaption("function.hht.common.scanlocation", getResources().getString(R.string.m2_hint_scan_location)));
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imm is assigned further down in initView. The listener only runs after a tap,
                // and by then the field is set. Each tap toggles the keyboard between shown and
                // hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden and the input is focused so that the first scan lands in et_input
        // without a tap.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        et_input.requestFocus();

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The text is upper-cased here and again in the request, so a lowercase code shows
                // and queries as uppercase.
                String input = et_input.getText().toString().toUpperCase();
                // Only an event that ActivityUtils.isEnterClick accepts, with non-empty text,
                // triggers a query. Returning false lets the key event continue to default
                // handling either way.
                if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(input)) {
                    tv_header_loc.setText(input);
                    // Selecting the text means the next scan replaces the old code instead of
                    // being appended to it.
                    et_input.selectAll();
                    getLocationInventory();
                }
                return false;
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });


        lv = view.findViewById(R.id.listview);

    }

    /**
     * Builds the request from the current input text rather than from a parameter, so callers must
     * fill et_input first.
     */
    public void getLocationInventory() {
        Logger.i(FRAG, "getLocationInventory start...");

        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The URL is the stored profile "url" followed by the inventory API path. An empty string
        // is used if no profile url is stored.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.INVENTORY);
        req.setWhid(Pubvar.getWhid());
        req.setAction("locationInventory");
        req.setLocid(et_input.getText().toString().toUpperCase());

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @SuppressLint("ResourceType")
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {

                // Only the success path is handled. The response data is expected to be a map
                // holding the item list.
                Map<String, Object> map = (Map<String, Object>) response.getData();
                // A response without itmList is not handled here. An empty list shows a warning,
                // and the list view is cleared.
                List<Map<String,String>> frklist = (List<Map<String, String>>) map.get("itmList");

                if (frklist.size() == 0) {
                    // Clearing the adapter removes rows left over from the previously scanned
                    // location.
                    lv.setAdapter(null);
                    et_input.selectAll();
                    Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.m2.noinventory"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.m2.noinventory:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // Not cancelable, so the warning can only be closed with the OK button.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                } else {

                    // Each row map also gets the caption labels, because the row layout binds
                    // labels and values alike through SimpleAdapter.
                    for (Map<String,String> temp:frklist) {
                        temp.put("titleitmid", Captions.getCaption("function.hht.caption.common.itemid"));
                        temp.put("titledcpn", Captions.getCaption("function.hht.caption.common.description"));
                        temp.put("titlelotno", Captions.getCaption("function.hht.caption.common.lotno"));
                        temp.put("titledtcd", Captions.getCaption("function.hht.caption.common.datecode"));
                        temp.put("titleinvqty", Captions.getCaption("function.hht.caption.common.qty"));
                        temp.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));
                        // The quantity is rewritten as the integer that Func.toInt returns, turned
                        // back into text for display.
                        temp.put("invqty", String.valueOf(Func.toInt(temp.get("invqty"))));
                    }

                    // Keys are matched by position to the view ids below: 12 keys to 12 ids. A key
                    // added or reordered here must be matched in the id array.
                    String[] from = {"titleitmid", "titledcpn", "titlelotno", "titledtcd", "titleinvqty", "titleuom", "itmid", "dcpn", "lotno", "dtcd", "invqty", "uom"};

                    SimpleAdapter simpleFrkAdapter = new SimpleAdapter(
                            mActivity, frklist,
                            R.layout.m2_inventory_item_row,
                            from,
                            new int[] {R.id.function_hht_caption_common_itemid, R.id.function_hht_caption_common_description, R.id.function_hht_caption_common_lotno, R.id.function_hht_caption_common_datecode,R.id.function_hht_caption_common_qty,R.id.function_hht_caption_common_uom,R.id.tv_item_id, R.id.tv_item_desc, R.id.tv_lotno, R.id.tv_dtcd, R.id.tv_qty,R.id.tv_uom});
                    lv.setAdapter(simpleFrkAdapter);

                }
            }
        });
    }

}
