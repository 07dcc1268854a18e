/*
 * Hosts the wave-pick screens in one content frame, starting with a summary fragment built from
 * the SO and ORDER_INFO intent extras. Its public static fields hold state that fragments read,
 * such as the on-hand count and the expected item and quantity totals used by the drop summary,
 * and onDestroy resets them. Back navigation, from the toolbar arrow or the home icon, is refused
 * with a warning whenever ON_HAND is non-zero. Leaving through the home icon first sends a
 * RELEASEWAVE request built from the pickingb2c preferences.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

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

public class Ob_WavePick_Activity extends BaseActivity {
    /**
     * Raw JSON extras kept by handleIntent and handed to the first fragment by getFirstFragment.
     */
    private String OrderInfoJson;
    private String json;
    /**
     * Count of items currently held; any non-zero value blocks leaving the summary and item-sort
     * screens and the home-icon exit, showing the drop-all-items warning instead.
     */
    public static int ON_HAND = 0;
    public static String skiplist = "";
    public static String curloc;
    /**
     * Expected totals used as the denominators on the drop summary, for example the 5 in "3/5".
     */
    public static int totitem = 0;
    public static int tqty = 0;
    public static List<PrinterResult> ptList = new ArrayList<PrinterResult>();
    public static boolean isAllPickDone = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2c");
        toolbarHomeIcon = R.drawable.toolbar_home_icon;

        // Assigns the pickingb2c preferences that releaseWave and the fragments read for whid,
        // ownid, soid and wvid.
        sp_pickingb2c = getSharedPreferences(SharedPreferencesMain.PICKINGB2C.getCode());

        // Bottom bar text is the user name, warehouse id, owner id and company id joined with " |
        // ", then a fixed version string.
        String bottomStr = "";
        bottomStr += MyApplication.getUserName();
        bottomStr += " | " + sp_pickingb2c.getString("whid", "");
        bottomStr += " | " + sp_pickingb2c.getString("ownid", "");
        bottomStr += " | " + sp_profile.getString("compid", "");
        bottomStr += " | 3.0.27.0"; // HAVE TO GET LATEST VERSION

        TextView tv_user = findViewById(R.id.tv_bottom_bar);
        tv_user.setText(bottomStr);
        ImageView iv_cancel = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exit asks for confirmation only when nothing is on hand; otherwise a
                // non-cancelable warning tells the picker to drop first and the activity stays
                // open.
                if(ON_HAND == 0){
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_WavePick_Activity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", getString(R.string.select_title)));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok","Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The wave is released before finish(), but finishing does not depend
                            // on the outcome, since every releaseWave callback only writes a log
                            // line.
                            releaseWave();
                            dialog_box_selection.dismiss();
                            finish();
                        }
                    });
                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no","No"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                        }
                    });
                    dialog_box_selection.show();
                }else {
                    Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_WavePick_Activity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.dropoffsimple"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.dropoffsimple:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);dialog_box_warning.show();
                }


            }

        });
    }

    @Override
    protected void onDestroy() {
        // Static fields outlive this instance, so they are reset here; otherwise the next
        // wave-pick session would start with this session's on-hand count, totals, skip list and
        // printer results.
        ON_HAND = 0;
        skiplist = "";
        curloc = "";
        totitem = 0;
        tqty = 0;
        ptList = new ArrayList<>();
        isAllPickDone = false;
        super.onDestroy();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle args = intent.getExtras();
        // Without extras, json and OrderInfoJson stay null and reach the summary fragment as null.
        if(args != null) {
            json = args.getString("SO");
            OrderInfoJson = args.getString("ORDER_INFO");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Routed to fragmentRedirect instead of the superclass, so the toolbar arrow
                // follows the same per-screen back rules.
                fragmentRedirect();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Picks the back behaviour from the fragment now in contentFrame: the summary opens the SO
     * scan screen, the listed detail and list screens pop themselves, item sort pops only when
     * nothing is on hand, and any other fragment calls removeFragment with the summary fragment's
     * simple name and 0.
     */
    public void fragmentRedirect(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);


        //Override Toolbar Back Click
        if (fragment instanceof Ob_WavePick_Summary_Fragment) {
            if(ON_HAND == 0){
                // From the summary, back starts a new SO scan activity and finishes this one,
                // which leads to onDestroy resetting the shared statics.
                Intent intent = new Intent(this, Ob_WavePick_ScanSO_Activity.class);
                startActivity(intent);
                finish();
            }else {
                Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(this, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.dropoffsimple",
                        "You must drop all item you picked."));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.dropoffsimple:info",
                        "You must drop all item you picked."));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok",
                        "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        }
        else if(fragment instanceof Ob_WavePick_ScanLoc_Fragment || fragment instanceof Ob_WavePick_OtherLoc_Fragment || fragment instanceof Ob_WavePick_OrderInfo_List_Fragment || fragment instanceof Ob_WavePick_LineInfo_List_Fragment || fragment instanceof Ob_WavePick_ItemSort_Detail_Fragment) {
            // These screens are removed whatever ON_HAND is, unlike the summary and item-sort
            // screens.
            removeFragment();
        }
        else if(fragment instanceof Ob_WavePick_ItemSort_Fragment){
            if(ON_HAND == 0){
                removeFragment();
            }else {
                Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(this, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.dropoffsimple",
                        "You must drop all item you picked."));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.dropoffsimple:info",
                        "You must drop all item you picked."));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok",
                        "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        } else{
            removeFragment( Ob_WavePick_Summary_Fragment.class.getSimpleName(), 0);
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // The summary fragment is the first screen and gets the raw SO and order-info JSON strings
        // from the intent.
        return Ob_WavePick_Summary_Fragment.newInstance(json, OrderInfoJson);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ob_wavepick_activity;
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
     * Asks the server to release the current wave: the request carries owner, warehouse, SO and
     * wave ids from the pickingb2c preferences and goes to the profile URL joined with the
     * PICKINGB2B path.
     */
    public void releaseWave(){
        Logger.i("releaseWave","Start:");


        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(this);

        req.setOwnid(sp_pickingb2c.getString("ownid",""));
        req.setWhid(sp_pickingb2c.getString("whid",""));
        req.setSoid(sp_pickingb2c.getString("soid", ""));
        req.setWvid(sp_pickingb2c.getString("wvid", ""));
        req.setType(Pubvar.ApiType.RELEASEWAVE);
        req.setReqip(sp_profile.getString("url","") + Pubvar.ApiLink.PICKINGB2B);
        // When no actbt is stored, a new UUID is made for this call only; it is not written back
        // to the preferences.
        req.setActbt(sp_pickingb2c.getString("actbt", Func.getUUID()));



        // Connection failure, process failure and success each only log, so nothing on screen
        // changes whatever the server answers.
        caller.DC_Call(this, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject result) {
                Logger.i(getClass().getSimpleName(), "releaseWave connection fail");
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject result) {
                Logger.i(getClass().getSimpleName(), "releaseWave process fail");
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject result) {
                Logger.i(getClass().getSimpleName(), "releaseWave process success");


            }
        },false);
    }

}
