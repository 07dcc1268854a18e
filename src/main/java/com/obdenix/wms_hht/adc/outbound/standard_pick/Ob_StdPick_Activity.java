/*
 * Runs the standard picking flow as a host activity: it opens the summary fragment built from the
 * "SO" extra and swaps the later pick, drop and print fragments in R.id.contentFrame. Its static
 * fields hold picking state that the fragments read and write directly, such as the on-hand
 * quantity, skip list, selected location class and the all-picks-done flag. The home icon and the
 * toolbar home button both check ON_HAND. When it is zero the user may leave, either releasing the
 * wave or returning to the SO scan screen. Otherwise a warning insists on a drop-off first.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class Ob_StdPick_Activity extends BaseActivity {

    /**
     * Holds the "SO" extra read in handleIntent and handed to the summary fragment by
     * getFirstFragment; it stays null when the intent carries no extras.
     */
    private String json;
    /**
     * On-hand count shown by the drop-off screen and set back to 0 after a successful drop; any
     * nonzero value blocks leaving the flow from both the home icon and the summary page.
     */
    public static int ON_HAND = 0;
    /**
     * Static so fragments share this state without passing arguments; it outlives the activity
     * instance, which is why onDestroy resets most of these fields.
     */
    public static String curloc, skiplist = "";
    public static int totitem = 0;
    public static int tqty = 0;
    public static String selectedLocationClass = "";
    public static List<PrinterResult> ptList = new ArrayList<>();
    public static boolean isAllPickDone = false;
    public static boolean isPromptedSelectedLocClsAlert = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2b");
        toolbarHomeIcon = R.drawable.toolbar_scan_icon;

        // These preference handles must be loaded before the bottom bar text and releaseWave read
        // warehouse, owner, SO and wave values from them.
        sp_pickingb2b = getSharedPreferences(SharedPreferencesMain.PICKINGB2B.getCode());
        sp_picked = getSharedPreferences(SharedPreferencesMain.PICKED.getCode());

        // Bottom bar text joins user, warehouse, owner and company with a fixed version suffix; a
        // missing preference key yields an empty segment, e.g. "user |  | OWN | ...".
        String bottomStr = MyApplication.getUserName() + " | " + sp_pickingb2b.getString("whid", "") + " | " + sp_pickingb2b.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";

        ((TextView)findViewById(R.id.tv_bottom_bar)).setText(bottomStr);

        ((ImageView)findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Leaving is allowed only with nothing on hand; confirming calls releaseWave and
                // then finishes, and because releaseWave's callbacks only log, the activity closes
                // whatever the release outcome.
                if(Ob_StdPick_Activity.ON_HAND == 0)
                {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_StdPick_Activity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", Ob_StdPick_Activity.this.getString(R.string.adc_select)));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            releaseWave();
                            dialog_box_selection.dismiss();
                            finish();
                        }
                    });
                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                        }
                    });
                    dialog_box_selection.show();
                }
                else
                {
                    // Not cancelable, so the user must acknowledge with OK; the activity stays
                    // open and no wave is released.
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_StdPick_Activity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.dropoffsimple", "You must drop all item you packed."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.dropoffsimple:info", "You must drop all item you packed."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the shared statics so the next picking session starts fresh; curloc, ptList and
        // isPromptedSelectedLocClsAlert keep their values.
        ON_HAND = 0;
        skiplist = "";
        totitem = 0;
        tqty = 0;
        isAllPickDone = false;
        selectedLocationClass = "";
        super.onDestroy();
    }

    /**
     * process all extras that are passed from previous activity
     */
    @Override
    protected void handleIntent(Intent intent) {

        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            json = bundle.getString("SO");
        }
    }

    /**
     * handle the toolbar home button by redirecting between fragments
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home button is handled here; all other menu items fall through to the
        // default handling.
        if (item.getItemId() != android.R.id.home)
        {
            return super.onOptionsItemSelected(item);
        }

        fragmentRedirect();
        return true;
    }

    /**
     * Back navigation chosen by the current fragment type. From the summary it exits to the SO
     * scan screen, but only when ON_HAND is 0. From location, inventory and order-info pages it
     * pops one fragment. From scan, drop and print pages it returns straight to the summary. Any
     * other fragment type leaves the screen unchanged.
     */
    public void fragmentRedirect() {

        Fragment currentFrag = this.getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (currentFrag instanceof Ob_StdPick_Summary_Fragment) // summary page
        {
            if(Ob_StdPick_Activity.ON_HAND == 0)
            {
                Intent intent = new Intent(this, Ob_StdPick_ScanSO_Activity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_StdPick_Activity.this, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.dropoffsimple", "You must drop all item you picked."));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.dropoffsimple:info", "You must drop all item you picked."));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        }
        else if( currentFrag instanceof Ob_StdPick_ScanLoc_Fragment ||
                currentFrag instanceof Ob_StdPick_OtherLoc_Fragment ||
                currentFrag instanceof Ob_StdPick_OtherItemInventory_Fragment ||
                currentFrag instanceof Ob_StdPick_OrderInfo_Fragment
                )   // location, inventory and order info pages
        {

            removeFragment();
        }
        else if(currentFrag instanceof Ob_StdPick_DropSummary_Fragment ||
                currentFrag instanceof Ob_StdPick_PrintLabel_Fragment ||
                currentFrag instanceof Ob_StdPick_PrintSuccess_Fragment ||
                currentFrag instanceof Ob_StdPick_DropOff_Fragment ||
                currentFrag instanceof Ob_StdPick_ScanItem_Fragment
                ){
            // Returns to the summary entry, using the summary's simple class name as the tag.
            removeFragment(Ob_StdPick_Summary_Fragment.class.getSimpleName(), 0);
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return Ob_StdPick_Summary_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ot_stdpick;
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a RELEASEWAVE request from the picking preferences (owner, warehouse, SO id, wave id)
     * aimed at the picking endpoint. The batch id falls back to a fresh UUID when none is stored.
     * Every callback only writes a log line, so callers cannot observe whether the release
     * succeeded.
     */
    public void releaseWave(){

        Logger.i("releaseWave", "Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(Ob_StdPick_Activity.this);
        req.setOwnid(sp_pickingb2b.getString("ownid", ""));
        req.setWhid(sp_pickingb2b.getString("whid", ""));
        req.setSoid(sp_pickingb2b.getString("soid",""));
        req.setWvid(sp_pickingb2b.getString("wvid",""));
        req.setType(Pubvar.ApiType.RELEASEWAVE);
        req.setReqip(sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setActbt(sp_pickingb2b.getString("actbt", Func.getUUID()));

        caller.DC_Call(Ob_StdPick_Activity.this, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(final Context context, final ResponseObject response)
            {
                Logger.i(this.getClass().getSimpleName(), "releaseWave process success");
            }

            @Override
            public void onProcessFailure(final Context context, final ResponseObject response)
            {
                Logger.i(this.getClass().getSimpleName(), "releaseWave process fail");
            }

            @Override
            public void onConnectionFailure(final Context context, final ResponseObject response)
            {
                Logger.i(this.getClass().getSimpleName(), "releaseWave connection fail");

            }
        }, false);
    }
}
