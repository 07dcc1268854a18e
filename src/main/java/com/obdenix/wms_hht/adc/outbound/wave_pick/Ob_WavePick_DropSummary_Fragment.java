/*
 * Shows the drop-off summary: on creation it sends a DROPSUMMARY request for the current owner and
 * warehouse, then fills in picked item and quantity counts against the activity's expected totals,
 * next to the static on-hand count. Its button swaps this screen for the print-label fragment.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public class Ob_WavePick_DropSummary_Fragment extends WavePickBaseFragment {
    private static String FRAG = Ob_WavePick_DropSummary_Fragment.class.getSimpleName();
    private String msg;
    private TextView tv_onHand,tv_total_item_data,tv_total_qty_data;
    private ImageView iv_drop;
    private Button btn_start;

    /**
     * Stores msg in the arguments under the class's simple name, the same key onCreate uses to
     * read it back.
     */
    public static Ob_WavePick_DropSummary_Fragment newInstance(String msg) {
        Ob_WavePick_DropSummary_Fragment fragment = new Ob_WavePick_DropSummary_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
             msg= (String) getArguments().getSerializable(FRAG);
        }
        // The summary request goes out as soon as the fragment is created, before any button
        // press.
        getDropSummary();
    }
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));

        tv_total_item_data=(TextView)view.findViewById(R.id.tv_total_item_data);
        tv_total_qty_data=(TextView)view.findViewById(R.id.tv_total_qty_data);

        iv_drop=(ImageView)view.findViewById(R.id.iv_picking_drop);
        iv_drop.setAlpha(1f);

        btn_start=(Button) view.findViewById(R.id.function_hht_button_picking_dropoff);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fragment is removed first, then the print-label fragment is added with an
                // empty message.
                removeFragment();
                addFragmentWithAnim(Ob_WavePick_PrintLabel_Fragment.newInstance(""));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_wavepick_dropsummary_fragment;
    }

    public void getDropSummary() {
        Logger.i(FRAG,"getDropSummary() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setOwnid(BaseActivity.sp_pickingb2c.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_pickingb2c.getString("whid", ""));

        req.setType(Pubvar.ApiType.DROPSUMMARY);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject responseObject) {

                // Response data is read as a map whose "itmList" entry holds one string map per
                // item line, each with an "invqty" value.
                Map<String, List<Map<String, String>>> tempMap = (Map<String, List<Map<String, String>>>) responseObject.getData();

                int  pick_qty=0;
                // Adds up each line's invqty, e.g. lines with "2", "5" and "1" give pick_qty 8.
                for(Map<String,String> m : tempMap.get("itmList")) {

                    pick_qty = pick_qty+Func.toInt(m.get("invqty"));
                }

                // Shows picked against expected: with those three lines, totitem 5 and tqty 10,
                // the texts read "3/5" and "8/10".
                tv_total_item_data.setText(tempMap.get("itmList").size() +"/" +Ob_WavePick_Activity.totitem);
                tv_total_qty_data.setText(pick_qty +"/" +Ob_WavePick_Activity.tqty);

            }
        });
    }
}
