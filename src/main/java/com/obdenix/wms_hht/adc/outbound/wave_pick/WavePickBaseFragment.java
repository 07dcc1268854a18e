/*
 * Base for the wave pick screens. It makes the on-hand menu item visible, gives getList an empty
 * body, and provides getOnhand. getOnhand calls the fork service and writes the summed on-hand
 * quantity to a static field of Ob_WavePick_Activity or Ob_BulkPick_Activity. The result arrives
 * in a callback, so screens read those static fields after the call returns.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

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
import com.obdenix.wms_hht.adc.outbound.bulk_pick.Ob_BulkPick_Activity;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class WavePickBaseFragment extends BaseFragment {

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu preparation, so each wave pick screen shows the on-hand item.
        menu.findItem(R.id.function_hht_menu_m2_onhand).setVisible(true);
    }

    @Override
    protected void getList() {
    }

    /**
     * Asks the fork service for on-hand stock and updates Ob_WavePick_Activity.ON_HAND (Ob_BulkPick_Activity.ON_HAND for a
     * bulk pick).
     */
    public void getOnhand() {

        Logger.i("WAVEPICK_BASEFRAG","getOnhand() start...");
        // Starts from the general request fields for this activity and then points it at the fork
        // endpoint.
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        // Endpoint is the saved profile url followed by the fork path; without a saved url only
        // the path remains.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.FORK);

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // An empty fork list resets ON_HAND to 0. A non-empty list changes it only when
                // the process code is pick by wave or bulk pick by wave (the bulk screens' count).
                if(((List<Map<String, String>>)((Map<String, Object>) response.getData()).get("forkList")).size() > 0) {
                    String processCode = (String) ((Map<String, Object>) response.getData()).get("processCode");
                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.PICK_BY_WAVE)
                            || processCode.equalsIgnoreCase(Pubvar.ProcessCode.BULK_PICK_BY_WAVE)) {
                        List<Map<String, String>> datalist = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList");
                        // on-hand quantity is the sum of invqty over all fork entries
                        Iterator<Map<String, String>> itr = datalist.iterator();
                        int onhand = 0;
                        while (itr.hasNext()) {
                            // Example: entries with invqty "2" and "5" give an on-hand of 7.
                            onhand += Func.toInt(itr.next().get("invqty"));
                        }
                        // Bulk pick by wave writes the bulk screen's count; pick by wave writes
                        // this activity's count, so each call updates only one of the two.
                        if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.BULK_PICK_BY_WAVE)) {
                            Ob_BulkPick_Activity.ON_HAND = onhand;
                        } else
                        Ob_WavePick_Activity.ON_HAND = onhand;
                    }
                }else {
                    Ob_WavePick_Activity.ON_HAND = 0;
                    Ob_BulkPick_Activity.ON_HAND = 0;
                }
            }

            // On failure nothing is written, so both ON_HAND values keep their previous numbers.
            @Override
            public void onProcessFailure(Context context, ResponseObject response) {

            }
        });
      }


}
