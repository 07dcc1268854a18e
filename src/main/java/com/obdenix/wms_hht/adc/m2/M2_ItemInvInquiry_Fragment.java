/*
 * Looks up inventory for a scanned item and lists it by lot number and date code. Pressing Enter
 * on a non-empty scan calls getItemInventory, which posts an itemInventory request with Pubvar's
 * whid and ownid through DCCaller. If the response's bcditmlist has entries, the user picks one
 * item id from a drop-down and the lookup repeats with that id flagged as an item id. Otherwise,
 * itmList rows sharing lot number and date code are merged into one row whose locations and
 * quantities are stacked line by line, and the result is bound to the list view. An empty itmList
 * shows a warning and leaves the list empty.
 */
package com.obdenix.wms_hht.adc.m2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class M2_ItemInvInquiry_Fragment extends M2BaseFragment {

    /**
     * Also serves as the argument key used by newInstance and onCreate.
     */
    private static String FRAG = M2_ItemInvInquiry_Fragment.class.getSimpleName();
    private String msg;

    private TextView tv_header_item;
    private TextView tv_header_desc;
    private EditText et_input;
    private ListView lv;
    /**
     * Assigned near the end of initView; the keyboard icon's listener reads it only when tapped,
     * by which time it is set.
     */
    InputMethodManager imm ;
    private ImageView iv_keyboard;
    private ImageView iv_close;

    public static M2_ItemInvInquiry_Fragment newInstance(String msg) {
        M2_ItemInvInquiry_Fragment fragment = new M2_ItemInvInquiry_Fragment();
        Bundle args = new Bundle();
        // Stored as a Serializable under FRAG; onCreate reads it back only when arguments exist,
        // otherwise msg stays null.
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
        return R.layout.m2_item_inv_inquiry_fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, Bundle savedInstanceState) {
        tv_header_item = (TextView) view.findViewById(R.id.tv_header_item);
        tv_header_desc = (TextView) view.findViewById(R.id.tv_header_desc);
        et_input = (EditText) view.findViewById(R.id.et_input);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // The soft keyboard is kept hidden and the field does not open it on focus; the keyboard
        // icon toggles it on demand.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        et_input = (EditText) view.findViewById(R.id.et_input);
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.common.scanitem", getResources().getString(R.string.m2_hint_scan_item)));

        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        imm = (InputMethodManager)mActivity.getSystemService (mActivity.getBaseContext().INPUT_METHOD_SERVICE);
        // Hides any keyboard already open for this window before focusing the scan field.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(),0);
        et_input.requestFocus();
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
               String input = et_input.getText().toString().toUpperCase();
                // Empty input is ignored, and the text is upper-cased before it is sent.
                if (ActivityUtils.isEnterClick(keyEvent, i)) {
                    if  (!Func.isEmptyStr(input)) {
                        // Selecting the text lets the next scan replace it instead of appending to
                        // it.
                        et_input.selectAll();
                        getItemInventory(false, et_input.getText().toString().toUpperCase());
                    }
                }
                // Returning false leaves the key unconsumed so the field keeps its normal
                // handling.
                return false;
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        lv = (ListView) view.findViewById(R.id.listview);
    }
    /**
     * isItemID is false for input from the scan field and true when re-querying with an item id
     * picked from the drop-down; the request URL is the profile's saved url plus the inventory API
     * path.
     */
    public void getItemInventory(boolean isItemID, String itmid){
        Logger.i(FRAG, "getItemInventory() start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url","") + Pubvar.ApiLink.INVENTORY);
        req.setWhid(Pubvar.getWhid());
        req.setOwnid(Pubvar.getOwnid());
        req.setAction("itemInventory");
        req.setItmid(itmid);
        req.setIsItemID(isItemID);
        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // Both lists are read from the response data map and are expected to be present.
                List<Map<String, String>> itmList = (List<Map<String, String>>) ((Map) response.getData()).get("itmList");
                List<Map<String, String>> bcditmlist = (List<Map<String, String>>) ((Map) response.getData()).get("bcditmlist");
                // A one-element array, so the dialog's click listener, an inner class, can write
                // the chosen index.
                final int[] index = {0};
                final List<String> list = new ArrayList<>();
                // When bcditmlist has entries, the user must first choose one of their item ids
                // and this response draws nothing; for example, entries with itmid X1 and X2 offer
                // those two choices, and picking X2 reruns the lookup as getItemInventory(true,
                // "X2").
                if (!bcditmlist.isEmpty()) {

                    for (Map<String, String> map : bcditmlist) {
                        list.add(String.valueOf(map.get("itmid")));
                    }


                    final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox
                            (mActivity, list, MenuType.Inbound);
                    dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you scan?"));
                    dialog_box_dropDownBox.setCancelable(false);
                    dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok","OK"),new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // getMessage returns the selected position, which is used as an index
                            // into list.
                            index[0] = dialog_box_dropDownBox.getMessage();
                            dialog_box_dropDownBox.dismiss();
                            getItemInventory(true, list.get(index[0]));
                        }
                    });

                    dialog_box_dropDownBox.show();
                    // Stretches the dialog to full width and fits its height to its content.
                    dialog_box_dropDownBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                } else {
                    List<Map<String, String>> itmListEdit = new ArrayList<Map<String, String>>();
                    // No inventory: a warning is shown, the headers keep their previous text, and
                    // the empty itmListEdit is still bound below, which clears the list.
                    if(itmList.size() == 0){
                        final Dialog_box_Warning dbi = new Dialog_box_Warning(mActivity, "WARN");
                        dbi.setMessage(Captions.getCaption("message.hht.alert.m2.noinventory"));
                        dbi.setContent(Captions.getCaption("message.hht.alert.m2.noinventory:info"));
                        dbi.setPositveButton(Captions.getCaption("function.common.button.ok","OK"),new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                dbi.dismiss();
                                // Selects the input again so the next scan overwrites it.
                                et_input.selectAll();
                            }
                        });
                        dbi.setCancelable(false);
                        dbi.show();
                    }else{
                    // The header takes the description and item id from the first row only.
                    tv_header_desc.setText(itmList.get(0).get("dcpn"));
                    tv_header_item.setText(itmList.get(0).get("itmid"));
                    int i = 0;
                    for(Map<String, String> itm: itmList) {
                        Logger.i(FRAG, "i: "+i);i++;
                        // The first row is always kept as it is; each later row is either merged
                        // into a kept row or appended.
                        if(itmListEdit.size() >=1){
                            // rows with the same lot number and date code are merged; otherwise the item is appended
                            boolean reachedLast = false;
                            // Scans kept rows in order; the first one with the same lotno and
                            // dtcd, compared ignoring case, absorbs this row and stops the scan. A
                            // kept row needs non-null lotno and dtcd, or the comparison throws.
                            for(Map<String, String> itmEdit : itmListEdit){

                                if( (itmEdit.get("lotno").equalsIgnoreCase(itm.get("lotno")))
                                        && (itmEdit.get("dtcd").equalsIgnoreCase(itm.get("dtcd")))) {
                                    // Locations and quantities are stacked with line breaks: a
                                    // kept row with locid A1 and an incoming row with A2, same lot
                                    // and date code, become "A1\nA2", and the quantity text grows
                                    // the same way.
                                    itmEdit.put("locid", itmEdit.get("locid") + "\n" + itm.get("locid"));
                                    itmEdit.put("invqty", itmEdit.get("invqty") + "\n" + Func.toInt(itm.get("invqty")));
                                    itmEdit.put("titlelotno", Captions.getCaption("function.hht.caption.common.lotno"));
                                    itmEdit.put("titledtcd", Captions.getCaption("function.hht.caption.common.datecode"));
                                    itmEdit.put("titleinvqty", Captions.getCaption("function.hht.caption.common.qty"));
                                    itmEdit.put("titlelocid", Captions.getCaption("function.hht.caption.m2.location"));
                                    itmEdit.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));
                                    break;}
                                // The last kept row is found by its position through indexOf; if
                                // that row matched, the break above has already run, so
                                // reachedLast stays false and nothing is appended.
                                if(itmListEdit.indexOf(itmEdit)==itmListEdit.size()-1){
                                    reachedLast = true;
                                    break;
                                }
                            }
                            if (reachedLast) {
                                // An appended row gets its quantity normalised through Func.toInt
                                // and a caption title for each field, so the row layout shows a
                                // label beside every value.
                                itm.put("invqty", String.valueOf(Func.toInt(itm.get("invqty"))));
                                itm.put("titlelotno", Captions.getCaption("function.hht.caption.common.lotno"));
                                itm.put("titledtcd", Captions.getCaption("function.hht.caption.common.datecode"));
                                itm.put("titleinvqty", Captions.getCaption("function.hht.caption.common.qty"));
                                itm.put("titlelocid", Captions.getCaption("function.hht.caption.m2.location"));
                                itm.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));
                                itmListEdit.add(itm);
                            }

                        }else{
                            // Same preparation as for an appended row, applied to the very first
                            // row.
                            itm.put("invqty", String.valueOf(Func.toInt(itm.get("invqty"))));
                            itm.put("titlelotno", Captions.getCaption("function.hht.caption.common.lotno"));
                            itm.put("titledtcd", Captions.getCaption("function.hht.caption.common.datecode"));
                            itm.put("titleinvqty", Captions.getCaption("function.hht.caption.common.qty"));
                            itm.put("titlelocid", Captions.getCaption("function.hht.caption.m2.location"));
                            itm.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));
                            itmListEdit.add(itm);
                        }


                    }}

                    // build the adapter for the merged rows
                    String [] from={"titlelotno","titledtcd","titleinvqty","titlelocid","titleuom","lotno","dtcd","invqty","locid","uom"};
                    // Each key in from fills the view id at the same position: five caption titles
                    // first, then the lotno, dtcd, invqty, locid and uom values.
                    SimpleAdapter adapter = new SimpleAdapter(mActivity, itmListEdit,
                            R.layout.m2_item_inv_inquiry_row,
                            from, new int[] {R.id.function_hht_caption_common_lotno,
                            R.id.function_hht_caption_common_datecode, R.id.function_hht_caption_common_qty,
                            R.id.function_hht_caption_m2_location, R.id.function_hht_caption_common_uom,
                            R.id.tv_lotno, R.id.tv_dtcd, R.id.tv_qty, R.id.tv_loc, R.id.tv_uom});

                    // show the data
                    lv.setAdapter(adapter);

                }
            }
        });
    }
}
