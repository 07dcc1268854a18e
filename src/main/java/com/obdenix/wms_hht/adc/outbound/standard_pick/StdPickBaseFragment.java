/*
 * Base for the standard-pick fragments: it keeps the on-hand menu item visible and provides
 * getOnhand. getOnhand calls the server's fork endpoint and, when the reply holds a non-empty
 * forkList with processCode OPEN_PICK, sums every entry's invqty into the static
 * Ob_StdPick_Activity.ON_HAND.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.content.Context;
import android.view.Menu;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public abstract class StdPickBaseFragment extends BaseFragment {

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.function_hht_menu_m2_onhand).setVisible(true);
    }

    @Override
    protected void getList() {

    }

    public void getOnhand() {

        Logger.i("PICK_BASEFRAG", "getOnhand() start...");

        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.FORK);

        DCCaller dcCaller = new DCCaller();
        dcCaller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onProcessSuccess(Context context, ResponseObject res) {

                // ON_HAND is only replaced on this path; an empty forkList, another process code
                // or a failure leaves the earlier value in place.
                if (((List) ((Map) res.getData()).get("forkList")).size() > 0) {
                    String processCode = (String) ((Map) res.getData()).get("processCode");

                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.OPEN_PICK)) {

                        List<Map<String, String>> forklist = (List<Map<String, String>>) ((Map) res.getData()).get("forkList");

                        int tmpINVQTY = 0;

                        // Example: entries with invqty "3" and "4" set ON_HAND to 7.
                        for (Map<String, String> map : forklist)
                            tmpINVQTY = Func.toInt(map.get("invqty")).intValue() + tmpINVQTY;

                        Ob_StdPick_Activity.ON_HAND = tmpINVQTY;
                    }
                }
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject res) {

            }
        });

    }

}
