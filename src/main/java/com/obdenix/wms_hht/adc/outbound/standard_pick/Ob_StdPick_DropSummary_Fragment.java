/*
 * Shows the drop-off summary at the end of a pick and then moves on to label printing. onCreate
 * reads the message argument and sends a drop-summary request for the owner and warehouse stored
 * in the picking preferences. This happens before initView assigns the text views that the success
 * callback fills. On success, the callback writes the picked item count and the summed quantity,
 * each set against the activity's static totals. The start button swaps this screen for the
 * print-label screen.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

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

public class Ob_StdPick_DropSummary_Fragment extends StdPickBaseFragment {
    /**
     * Used both as the log tag and as the Bundle key under which newInstance stores the message
     * and onCreate reads it back.
     */
    private static String FRAG = Ob_StdPick_DropSummary_Fragment.class.getSimpleName();
    private String msg;
    private TextView tv_onHand;
    private TextView tv_total_item_data;
    private TextView tv_total_qty_data;
    private ImageView iv_drop;
    private Button btn_start;

    /**
     * The message is stored under the class's simple name, so onCreate must read it with the same
     * FRAG key.
     */
    public static Ob_StdPick_DropSummary_Fragment newInstance(String msg) {
        Ob_StdPick_DropSummary_Fragment fragment = new Ob_StdPick_DropSummary_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG,msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
        // The summary request goes out on every creation of the fragment, so the request is sent
        // again each time this screen is rebuilt.
        getDropSummary();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // VARIABLE INITIALIZATION
        tv_onHand = (TextView)view.findViewById(R.id.tv_onhand);
        // ON_HAND is a static field on the activity, so the value shown is whatever it held when
        // the view was built.
        tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));
        tv_total_item_data = (TextView) view.findViewById(R.id.tv_total_item_data);
        tv_total_qty_data = (TextView) view.findViewById(R.id.tv_total_qty_data);
        iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
        iv_drop.setImageResource(R.drawable.drop);

        btn_start = (Button)view.findViewById(R.id.function_hht_button_picking_dropoff);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current screen is removed before the print-label screen is added, and that
                // screen gets an empty message.
                removeFragment();
                addFragmentWithAnim(Ob_StdPick_PrintLabel_Fragment.newInstance(""));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_stdpick_dropsummary;
    }

    public void getDropSummary() {
        Logger.i(FRAG,"getDropSummary() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The endpoint is the saved profile url plus the picking path; with no saved url, only the
        // path is left.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setType(Pubvar.ApiType.DROPSUMMARY);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // The response data is cast to a map of row lists, and only its "itmList" entry is
                // read.
                Map<String, List<Map<String, String>>> data = (Map<String, List<Map<String, String>>>) response.getData();
                int picked_qty = 0;
                // Quantities are added as integers through Func.toInt; for example, rows with
                // invqty "3" and "5" give 8.
                for (Map<String, String> item : data.get("itmList")) {
                    picked_qty += Func.toInt(item.get("invqty"));
                }
                // The item figure is the row count over the activity's total, so 2 rows against a
                // total of 5 shows "2/5".
                tv_total_item_data.setText(data.get("itmList").size() + "/" + Ob_StdPick_Activity.totitem);
                tv_total_qty_data.setText(picked_qty + "/" + Ob_StdPick_Activity.tqty);
            }
        });
    }
}
