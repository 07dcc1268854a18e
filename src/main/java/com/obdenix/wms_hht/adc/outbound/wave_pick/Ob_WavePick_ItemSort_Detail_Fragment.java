/*
 * Shows the orders that need one itmid, lotno and dtcd combination during wave-pick sorting, and
 * lets the operator confirm each order by scanning its order id. The JSON list passed in is
 * filtered down to the matching rows. Those rows feed two SimpleAdapters over one shared data
 * list: an order list view and a tote grid view, switched by a button that re-sorts the list
 * before each switch. Each accepted scan ticks a row and shows an info dialog. Once every row is
 * ticked, closing that dialog adds this screen's total to the parent sorting screen's static
 * sortedQty, strips this screen's entries from its static forkList and removes the fragment.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ob_WavePick_ItemSort_Detail_Fragment extends WavePickBaseFragment {
    private static String FRAG = Ob_WavePick_ItemSort_Detail_Fragment.class.getSimpleName();
    private String msg;
    private String itmid,lotno,dtcd;
    private TextView tv_onHand,tv_item_id,tv_uom,tv_lotno,tv_dtcd,tv_item_desc,tv_qty;
    private ImageView iv_drop,iv_keyboard;
    private EditText et_input;
    /**
     * Every order row decoded from the message, before filtering; the finish step removes these
     * same entries from the parent screen's list.
     */
    private List<Map<String, Object>> forkList;
    private ListView orderlv;
    private GridView ordergv;
    private InputMethodManager imm;
    private Button btn_swap_view;
    /**
     * Order id of the last accepted scan, upper-cased, and that row's quantity; both serve only to
     * fill the placeholders of the info dialog.
     */
    private String soid;
    private int invqty;

    /**
     * Packs the JSON message under this class's simple name and the three match keys under their
     * own names. onCreate reads them back with the same keys, so the two methods must stay in
     * step.
     */
    public static Ob_WavePick_ItemSort_Detail_Fragment newInstance(String msg,String itmid,String lotno,String dtcd) {
        Ob_WavePick_ItemSort_Detail_Fragment fragment = new Ob_WavePick_ItemSort_Detail_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        bundle.putSerializable("itmid", itmid);
        bundle.putSerializable("lotno", lotno);
        bundle.putSerializable("dtcd", dtcd);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.ob_wavepick_itemsort_detail_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs itmid, lotno and dtcd set here, since it calls equalsIgnoreCase on each
        // of them.
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
            itmid = (String) getArguments().getSerializable("itmid");
            lotno = (String) getArguments().getSerializable("lotno");
            dtcd = (String) getArguments().getSerializable("dtcd");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = view.findViewById(R.id.tv_onhand);
        iv_drop = view.findViewById(R.id.iv_picking_drop);
        iv_drop.setAlpha(1.0f);
        tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));
        // The keyboard stays hidden on entry; the keyboard icon focuses the input and opens it on
        // demand.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        et_input = view.findViewById(R.id.et_input);
        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        tv_item_id = view.findViewById(R.id.tv_item_id);
        tv_item_desc = view.findViewById(R.id.tv_item_desc);
        tv_lotno = view.findViewById(R.id.tv_lotno);
        tv_dtcd = view.findViewById(R.id.tv_dtcd);
        tv_qty = view.findViewById(R.id.tv_qty);
        tv_uom = view.findViewById(R.id.tv_uom_id);
        tv_item_id.setText(itmid);
        tv_lotno.setText(lotno);
        tv_dtcd.setText(dtcd);
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(),0);

        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.requestFocus();
                imm.toggleSoftInput(2,0);
            }
        });

        orderlv = view.findViewById(R.id.listview);
        // Decoded without an element type, so each row is a generic map and quantities go through
        // Func.toInt rather than a cast.
        forkList = gson.fromJson(msg, List.class);
        final ArrayList<HashMap<String,Object>> data = new ArrayList<>();
        int i =0;
        int qty=0;

        for(Map<String,Object> order : forkList){
            Logger.i(FRAG,"i: "+ i);
            // Keeps only rows whose itmid, lotno and dtcd all equal this screen's keys, ignoring
            // case. Description and unit are written for each match, so the last matching row's
            // values are shown.
            if(itmid.equalsIgnoreCase(Func.parseNull(order.get("itmid"))) && lotno.equalsIgnoreCase(Func.parseNull(order.get("lotno"))) && dtcd.equalsIgnoreCase(Func.parseNull(order.get("dtcd")))){
                tv_item_desc.setText(Func.parseNull(order.get("dcpn")));
                tv_uom.setText(Func.parseNull(order.get("uom")));
                HashMap<String, Object> map = new HashMap<>();
                // invqty is stored as text for display, and 'checked' starts false so every
                // checkbox begins unticked and the sort falls back to soid order.
                map.put("invqty", Func.parseNull(Func.toInt(order.get("invqty"))));
                map.put("soid", order.get("soid"));
                map.put("tote", order.get("tote"));
                map.put("checked", false);
                map.put("titleinvqty",  Captions.getCaption("function.hht.caption.picking.qty"));
                data.add(map);
                // Running total for the header: matched rows with invqty 2, 5 and 1 give 8, which
                // the finish step later reads back from tv_qty.
                qty += Func.toInt(order.get("invqty"));
            }
            i++;
        }
        Collections.sort(data, new Sortbyroll());
        tv_qty.setText(Func.parseNull(qty));
        String[] from = {"titleinvqty","soid", "invqty", "checked"};
        // Both adapters wrap the same data list, so a sort or a tick shows in whichever view is
        // visible once its adapter is notified; the 'checked' Boolean drives the checkbox column.
        final SimpleAdapter adapter = new SimpleAdapter(mActivity, data, R.layout.ob_wavepick_itemsort_list_row, from, new int[] {R.id.tv_total_item,R.id.tv_order, R.id.tv_qty, R.id.cbx_checked});
        orderlv.setAdapter(adapter);
        ordergv = view.findViewById(R.id.gridview);
        String[] fromgv = {"soid", "tote", "invqty", "checked"};
        final SimpleAdapter adaptergv = new SimpleAdapter(mActivity, data, R.layout.ob_wavepick_itemsort_grid_row, fromgv, new int[] {R.id.tv_order,R.id.tv_tote, R.id.tv_qty, R.id.cbx_checked});
        ordergv.setAdapter(adaptergv);
        btn_swap_view = view.findViewById(R.id.btn_swap_view);
        btn_swap_view.setText(Captions.getCaption("function.hht.caption.common.toteview"));
        orderlv.setVisibility(View.VISIBLE);
        ordergv.setVisibility(View.GONE);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanoutboundorder"));
        et_input.requestFocus();
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Blank input is ignored, so Enter on an empty field neither ticks a row nor
                // raises the mismatch warning.
                if (Func.isEmptyStr(et_input.getText().toString())) return false;
                if(ActivityUtils.isEnterClick(event,keyCode)){
                    boolean isScanAll = true;
                    boolean isInputCorrect = false;
                    // Walks every row, ticking rows whose soid equals the typed text ignoring
                    // case, and in the same pass notes whether any row is still unticked.
                    for(int i =0;i<data.size();i++){
                        if(data.get(i).get("soid").toString().equalsIgnoreCase(et_input.getText().toString())) {
                            data.get(i).put("checked", true);
                            // soid is taken upper-cased from the input text and invqty from the
                            // matched row, both for the dialog message.
                            soid = et_input.getText().toString().toUpperCase();
                            invqty = Func.toInt(data.get(i).get("invqty"));
                            isInputCorrect = true;
                            // Once the text is cleared, later rows are compared against empty
                            // text, so in effect one row is ticked per scan; rows ticked on
                            // earlier scans stay ticked.
                            et_input.getText().clear();
                        }
                        // Read after the tick above, so a row ticked on this scan counts as done.
                        if(!Boolean.valueOf(String.valueOf(data.get(i).get("checked")))){
                            isScanAll = false;
                        }
                    }
                    // Three outcomes: a match that completes every row, a match with rows still
                    // left, and no match at all.
                    if(isInputCorrect){
                        if(isScanAll) {
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                            // {?1} takes the scanned order id and {?2} its quantity; for example,
                            // order SO1 with 4 pieces fills the two placeholders with SO1 and 4.
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.outboundordersorted").replace("{?1}",soid).replace("{?2}",String.valueOf(invqty)));
                            dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog_box_warning.dismiss();
                                    // Cancel and OK do the same thing: the header total is added
                                    // to the parent screen's static counter, for example 8 added
                                    // to 12 gives 20, before this screen is removed.
                                    Ob_WavePick_ItemSort_Fragment.sortedQty += Func.toInt(tv_qty.getText().toString());
                                    // removeAll drops from the parent's list every entry equal in
                                    // content to any entry of this screen's unfiltered list, not
                                    // only the rows shown here.
                                    Ob_WavePick_ItemSort_Fragment.forkList.removeAll(forkList);
                                    removeFragment();
                                    refreshAdapter(adapter, adaptergv, data);
                                }
                            });
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_warning.dismiss();
                                    Ob_WavePick_ItemSort_Fragment.sortedQty += Func.toInt(tv_qty.getText().toString());
                                    Ob_WavePick_ItemSort_Fragment.forkList.removeAll(forkList);
                                    removeFragment();
                                    refreshAdapter(adapter, adaptergv, data);
                                }
                            });
                            dialog_box_warning.show();
                        }
                        else {
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.outboundordersorted").replace("{?1}",soid).replace("{?2}",String.valueOf(invqty)));
                            dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog_box_warning.dismiss();
                                    // Re-sorting moves the newly ticked row below the unticked
                                    // ones, and focus then returns to the input for the next scan.
                                    refreshAdapter(adapter, adaptergv, data);
                                    et_input.requestFocus();
                                }
                            });
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_warning.dismiss();
                                    refreshAdapter(adapter, adaptergv, data);
                                    et_input.requestFocus();
                                }
                            });
                            dialog_box_warning.show();
                        }
                    }
                    else {
                        // Unknown order id: the warning is set non-cancelable, and its OK button
                        // selects the input text so the next scan overwrites it.
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.somismatched"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.somismatched:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                                et_input.selectAll();
                            }
                        });
                        dialog_box_warning.setCancelable(false);
                        dialog_box_warning.show();
                    }

                }
                // Returning false lets every key event continue to the EditText's normal handling,
                // including the Enter that was just processed.
                return false;
            }
        });
        btn_swap_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is re-sorted with the comparator of the view about to be shown, and
                // only that view's adapter is notified; the hidden view catches up on the next
                // switch.
                if(orderlv.getVisibility() == View.VISIBLE){
                    Collections.sort(data, new SortbyrollTote());
                    adaptergv.notifyDataSetChanged();
                    orderlv.setVisibility(View.GONE);
                    ordergv.setVisibility(View.VISIBLE);
                    btn_swap_view.setText(Captions.getCaption("function.hht.caption.common.orderview"));
                }
                else if(ordergv.getVisibility() == View.VISIBLE){
                    Collections.sort(data, new Sortbyroll());
                    adapter.notifyDataSetChanged();
                    orderlv.setVisibility(View.VISIBLE);
                    ordergv.setVisibility(View.GONE);
                    btn_swap_view.setText(Captions.getCaption("function.hht.caption.common.toteview"));
                }
            }
        });

    }

    /**
     * Re-sorts the shared rows for whichever view is visible and notifies only that view's
     * adapter.
     */
    public void refreshAdapter(SimpleAdapter adapter, SimpleAdapter adaptergv, ArrayList<HashMap<String, Object>> data) {
        if(orderlv.getVisibility() == View.VISIBLE){
            Collections.sort(data, new Sortbyroll());
            adapter.notifyDataSetChanged();
        }
        else if(ordergv.getVisibility() == View.VISIBLE){
            Collections.sort(data, new SortbyrollTote());
            adaptergv.notifyDataSetChanged();
        }
    }
    // Unchecked entries first, then by tote ignoring case
    class SortbyrollTote implements Comparator<Map<String, Object>>
    {
        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs)
        {
            // Identical 'checked' values tie, and a ticked left side returns 1 so ticked rows
            // sink. For example, an unticked row with tote T2 sorts before a ticked row with tote
            // T1.
            int id = 0;
            if (lhs.get("checked") == rhs.get("checked"))
                id = 0;
            else if ((Boolean) lhs.get("checked"))
                id = 1;
            else
                id = -1;

            if (id != 0)
                return id;
            else
                return Func.parseNull(lhs.get("tote")).compareToIgnoreCase(Func.parseNull(rhs.get("tote")));
        }
    }
    // Unchecked entries first, then by order id ignoring case
    class Sortbyroll implements Comparator<Map<String, Object>>
    {
        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs)
        {
            int id = 0;
            // Same tick ordering as the tote comparator, then ties break on soid, the key of the
            // order list view.
            if (lhs.get("checked") == rhs.get("checked"))
                id = 0;
            else if ((Boolean) lhs.get("checked"))
                id = 1;
            else
                id = -1;

            if (id != 0)
                return id;
            else
                return Func.parseNull(lhs.get("soid")).compareToIgnoreCase(Func.parseNull(rhs.get("soid")));
        }
    }
}
