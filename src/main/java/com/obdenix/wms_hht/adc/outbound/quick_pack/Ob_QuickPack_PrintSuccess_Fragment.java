/*
 * Shows the screen reached after a quick-pack print succeeds: the on-hand count, a reprint icon
 * and a next button. The JSON string given to newInstance is kept in msg and read when next is
 * tapped. If its allpack flag is true, the activity is closed and the scan-SO activity is started
 * again. Otherwise the fragment stack is cut back to the summary fragment and checkCarton sends a
 * CHECKCARTON request built from the quick-pack shared preferences. A successful reply opens the
 * carton detail fragment. isProcessing stops a second request while one is still running.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.SingleClickListener;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.Map;

public class Ob_QuickPack_PrintSuccess_Fragment extends QuickPackBaseFragment {

    private static String FRAG = Ob_QuickPack_PrintSuccess_Fragment.class.getSimpleName();
    private String msg;
    private TextView tv_onHand;
    private ImageView iv_packing_packing;
    private ImageView iv_reprint;
    private Button btn_next;

    /**
     * The message is stored under a key equal to this class's simple name, and onCreate reads it
     * back with the same key.
     */
    public static Ob_QuickPack_PrintSuccess_Fragment newInstance(String msg) {

        Ob_QuickPack_PrintSuccess_Fragment fragment = new Ob_QuickPack_PrintSuccess_Fragment();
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
    protected void initView(View view, Bundle savedInstanceState) {

        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // Reads the activity's static ON_HAND value once, when the view is built, so a later
        // change to it is not shown on this screen.
        tv_onHand.setText(String.valueOf(Ob_QuickPack_Activity.ON_HAND));

        iv_packing_packing = (ImageView) view.findViewById(R.id.iv_packing_packing);
        iv_packing_packing.setAlpha(1F);
        iv_reprint = (ImageView) view.findViewById(R.id.iv_reprint);
        iv_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reprint calls the base removeFragment() with no arguments and sends no request
                // of its own.
                removeFragment();
            }
        });

        btn_next = (Button) view.findViewById(R.id.function_common_button_next);
        btn_next.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Disabled at once so a second tap cannot parse and navigate twice; nothing in
                // this class turns it back on.
                btn_next.setEnabled(false);
                Map<String, Object> res = gson.fromJson(msg, Map.class);
                // Going through String.valueOf means a JSON true gives "true" and so true, while a
                // missing key gives "null" and so false.
                Boolean allPack = Boolean.valueOf(String.valueOf(res.get("allpack")));

                if (allPack) {
                    // reload first frag
                    mActivity.finish();
                    Intent intent = new Intent(mActivity, Ob_QuickPack_ScanSO_Activity.class);
                    startActivity(intent);
                } else {
                    // Passes the summary fragment's simple class name and 0 to the base
                    // removeFragment before the carton check starts.
                    removeFragment(Ob_QuickPack_Summary_Fragment.class.getSimpleName(), 0);
                    checkCarton();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_quickpack_printsuccess;
    }

    public void checkCarton() {
        // The flag is cleared in each of the three response callbacks, so a failed call does not
        // block the next one.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setWhid(BaseActivity.sp_quickpack.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_quickpack.getString("ownid", ""));
        req.setSoid(BaseActivity.sp_quickpack.getString("soid", ""));
        // Defaults to "0" rather than an empty string when no carton total has been saved.
        req.setTotctn(BaseActivity.sp_quickpack.getString("totctn", "0"));
        req.setSpid(BaseActivity.sp_quickpack.getString("spid", ""));
        // The endpoint is the profile's base url with the PACKINGB2B path appended, so an unset
        // url leaves only the path.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.CHECKCARTON);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject rsp) {
                super.onConnectionFailure(context, rsp);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject rsp) {
                super.onProcessFailure(context, rsp);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject rsp) {
                // The response data is turned back into a JSON string because the next fragment's
                // factory takes a String.
                String msgJson = gson.toJson(rsp.getData());
                addFragmentWithAnim(Ob_QuickPack_Input_Carton_Detail_Fragment.newInstance(msgJson));
                isProcessing = false;
            }
        });
    }
}
