/*
 * Shows the result after a carton label is printed, with the current on-hand count. The reprint
 * icon calls removeFragment to go back one screen. Next branches on the static
 * Ob_ScanPack_Activity.isAllPacked. If it is set, listCarton asks the server for the carton list
 * and opens the box-to-drop fragment with that data as JSON. Otherwise the screens are removed
 * back through the summary fragment and a new item-scan fragment starts. The inherited
 * isProcessing flag keeps listCarton from running twice at once.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public class Ob_ScanPack_PrintSuccess_Fragment extends PackingBaseFragment{

    private static String FRAG = Ob_ScanPack_PrintSuccess_Fragment.class.getSimpleName();
    private TextView tv_onHand;
    private ImageView iv_drop;
    private ImageView iv_reprint;
    private Button btn_next;
    private String msg;

    /**
     * Stores msg under the FRAG key, which onCreate reads back.
     */
    public static Ob_ScanPack_PrintSuccess_Fragment newInstance(String msg) {

        Ob_ScanPack_PrintSuccess_Fragment fragment = new Ob_ScanPack_PrintSuccess_Fragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);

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

        tv_onHand = view.findViewById(R.id.tv_onhand);
        // On-hand count is read from the static counter shared with the other packing fragments.
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));
        iv_drop = view.findViewById(R.id.iv_packing_drop);
        iv_drop.setAlpha((float) 1.0);
        iv_reprint = view.findViewById(R.id.iv_reprint);
        iv_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });

        btn_next = view.findViewById(R.id.function_common_button_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When all items are packed, a new item scan is skipped and the server is asked
                // for the carton list instead.
                if(Ob_ScanPack_Activity.isAllPacked){
                    listCarton();
                }
                else {

                    // Removes fragments using the summary fragment's class name with flag 0, then
                    // pushes a fresh item-scan fragment.
                    removeFragment(Ob_ScanPack_Summary_Fragment.class.getSimpleName(),0);
                    addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_pack_printsuccess_fragment;
    }

    public void listCarton() {

        // Guard against a second LISTCARTON request while one is pending; every callback below
        // clears the flag.
        if(isProcessing)
            return;

        isProcessing = true;

        Logger.i(FRAG, "listCarton() start...");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(mActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(mActivity.sp_packingb2b.getString("ownid", ""));
        // Unlike the drop request, this call sends spid from PACKINGB2B preferences and no
        // destination.
        req.setSpid(mActivity.sp_packingb2b.getString("spid", ""));

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onConnectionFailure(Context mContext, ResponseObject ro) {
                // The default failure handling runs first, and the flag is cleared after it.
                super.onConnectionFailure(mContext, ro);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context mContext, ResponseObject ro) {
                super.onProcessFailure(mContext, ro);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context mContext, ResponseObject ro) {

                // The data is a map from keys to lists of row maps; Gson turns it back into one
                // JSON string so it can travel as the next fragment's argument.
                Map<String, List<Map<String, Object>>> datas = (Map<String, List<Map<String, Object>>>) ro.getData();

                String cartonData = gson.toJson(datas);

                // Same removal as the not-all-packed branch, but the box-to-drop fragment is added
                // with the carton JSON instead of an item-scan fragment.
                removeFragment(Ob_ScanPack_Summary_Fragment.class.getSimpleName(),0);
                addFragmentWithAnim(Ob_ScanPack_BoxToDrop_Fragment.newInstance(cartonData));
                isProcessing = false;

            }
        });
    }


}
