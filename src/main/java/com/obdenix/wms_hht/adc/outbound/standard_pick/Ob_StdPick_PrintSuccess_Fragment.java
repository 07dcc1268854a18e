/*
 * Shows the screen after a pick label has printed, with the on-hand figure from
 * Ob_StdPick_Activity.ON_HAND, a drop icon, a reprint icon and a next button. Reprint only calls
 * removeFragment() with no arguments. Next runs getOST, which sends a GETOST request built from
 * the warehouse, owner and SO ids in BaseActivity.sp_pickingb2b. On success it drops the
 * print-label fragment and adds the drop-off fragment for the returned location. The inherited
 * isProcessing flag blocks a second request until one of the callbacks clears it.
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

import java.util.Map;

public class Ob_StdPick_PrintSuccess_Fragment extends StdPickBaseFragment {

    private static String FRAG = Ob_StdPick_PrintSuccess_Fragment.class.getSimpleName();
    private String msg;
    private TextView tv_onHand;
    private ImageView iv_drop, iv_reprint;
    private Button btn_next;

    public static Ob_StdPick_PrintSuccess_Fragment newInstance(String msg) {

        Ob_StdPick_PrintSuccess_Fragment fragment = new Ob_StdPick_PrintSuccess_Fragment();

        Bundle args = new Bundle();
        // The message is stored under the class's simple name as the key, and onCreate reads it
        // back with that same key.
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
    protected void initView(View settingView, Bundle savedInstanceState) {
        //tv_onhand
        tv_onHand = (TextView) settingView.findViewById(R.id.tv_onhand);
        // ON_HAND is a static on the hosting activity and is read once, when the view is built;
        // nothing here updates the label afterwards.
        tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));
        //iv_drop
        iv_drop = (ImageView) settingView.findViewById(R.id.iv_picking_drop);
        iv_drop.setImageResource(R.drawable.drop);
        //iv_reprint
        iv_reprint = (ImageView) settingView.findViewById(R.id.iv_reprint);
        iv_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //re initialise the printing process
                removeFragment();
            }
        });
        //btn_next
        btn_next = (Button) settingView.findViewById(R.id.function_common_button_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOST();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_stdpick_printsuccess_fragment;
    }

    public void getOST() {
        //this check is needed to avoid multiples requests
        if (isProcessing) return;
        isProcessing = true;
        //logging the endpoint
        Logger.i(FRAG, "getOST Start:");
        //instance of current webservice to be called
        DCCaller caller = new DCCaller();
        //configure the parameters and set the global parameters
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The endpoint is the profile's base url with the picking path appended, so an unset url
        // leaves only the path.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") +
                //this link is also from Pubvar
                Pubvar.ApiLink.PICKINGB2B);
        // The three ids come from the picking preferences, and a missing key is sent as an empty
        // string.
        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setSoid(BaseActivity.sp_pickingb2b.getString("soid",""));
        req.setType(Pubvar.ApiType.GETOST);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject entity) {
                //the endpoint has been executed succesfully
                final Map<String, String> data = (Map<String, String>) entity.getData();
                //remove the print label fragment
                removeFragment(Ob_StdPick_PrintLabel_Fragment.class.getSimpleName(), 0);
                // The response is cast unchecked to a string map, and locid is upper-cased before
                // the drop-off fragment gets it, e.g. "a-01-02" becomes "A-01-02".
                addFragmentWithAnim(Ob_StdPick_DropOff_Fragment.newInstance(Func.parseNull(data.get("locid")).toUpperCase()));
                // The flag is cleared only after navigation, so a tap on next during the
                // transition is still ignored.
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject entity) {
                // Each failure path clears the flag before the default handling runs, so the user
                // can press next again.
                isProcessing = false;
                super.onConnectionFailure(context, entity);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject entity) {
                isProcessing = false;
                super.onProcessFailure(context, entity);
            }
        });
    }

}
