/*
 * Sets up the post-logon home screen: a drawer menu of warehouse functions and a startup check
 * that reopens any process the handheld left unfinished. init builds the menu (prepareMenuData,
 * then populateExpandableList) and then calls getListFork, which asks the auto-resume repository
 * for an open process. A stock-take record reopens a stock-take screen directly. Any other record
 * goes to listForkApi, which calls the fork API and branches on processCode; some branches make a
 * follow-up request (getPickSO, getWavePickSO, getBulkPickSO, getOnhandListCarton leading to
 * getPackSO or getSortToPackSummary) before starting the process screen. State is passed through
 * per-process SharedPreferences files and static fields on the target screens, and both are
 * written before those screens start.
 */
package com.obdenix.wms_hht.adc;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Dialog_Upload_LogActivity;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.data.source.AutoResumeDataSource;
import com.obdenix.wms_hht.adc.data.source.AutoResumeRepository;
import com.obdenix.wms_hht.adc.data.source.LogonDataSource;
import com.obdenix.wms_hht.adc.data.source.LogonRepository;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.HandheldUnfinishedProcess;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary.InboundReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary.ReturnReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.inventory_management.normal_move.Normal_Move_Activity;
import com.obdenix.wms_hht.adc.login.LogonLoginActivity;
import com.obdenix.wms_hht.adc.outbound.bulk_pick.Ob_BulkPick_Activity;
import com.obdenix.wms_hht.adc.outbound.scan_pack.Ob_ScanPack_Activity;
import com.obdenix.wms_hht.adc.outbound.scan_pack.Ob_ScanPack_Summary_Fragment;
import com.obdenix.wms_hht.adc.outbound.sort_to_pack.Ob_SortToPack_Activity;
import com.obdenix.wms_hht.adc.outbound.sort_to_pack.Ob_SortToPack_Summary_Fragment;
import com.obdenix.wms_hht.adc.outbound.standard_pick.Ob_StdPick_Activity;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;
import com.obdenix.wms_hht.adc.outbound.wave_pick.Ob_WavePick_Activity;
import com.obdenix.wms_hht.adc.usecase.AutoResume;
import com.obdenix.wms_hht.adc.usecase.Logout;
import com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status.NetworkTestStatusActicity;
import com.obdenix.wms_hht.adc.utility.test_print_label.select_printer.SelectTestPrinterActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.utils.TypePacking;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_item.StockTakeScanItemActivity;
import com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay.StockTakeSummaryActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home activity shown after logon. BaseActivity supplies the layout hooks it overrides and the
 * shared fields it writes (toolbarTitle, sp_profile, the sp_* preference handles and gson).
 */
public class LoginedActivity extends BaseActivity  {
    /**
     * Opened by the toolbar home button and closed after a drawer or child-menu selection.
     */
    private DrawerLayout mDrawerLayout;
    private ExpandableListView expandableListView;
    private M1_ExpandableListAdapter m1_expandableListAdapter;
    /**
     * Top-level menu entries in display order; groupPosition from the list view indexes into this
     * list.
     */
    private List<MenuModel> headerList;
    /**
     * Child entries for each header, keyed by the same MenuModel instances held in headerList; the
     * logout header maps to null, so it has no children to click.
     */
    private HashMap<MenuModel, List<MenuModel>> childList;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The toolbar title comes from the caption table, not from a string resource, so it
        // follows whatever captions were loaded.
        toolbarTitle = Captions.getCaption("function.hht.title.home");



        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setStatusBarBackground(R.color.colorPrimaryDark);
        // The null check lets the activity run with a layout that has no NavigationView.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // Both collections must exist before prepareMenuData, which adds entries to them.
        headerList = new ArrayList<>();
        childList = new HashMap<>();

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Menu data is filled first because populateExpandableList hands these two collections to
        // the adapter.
        prepareMenuData();
        populateExpandableList();


        // Runs last, after the menu is ready, because a resumed process can start another screen
        // over this one.
        getListFork();


    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_whown;
    }



    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return LoginedFragment.newInstance();
    }


    /**
     * Only the toolbar home button is handled here: it opens the drawer from the start edge. Every
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the auto-resume repository whether the handheld has an open process and acts on the
     * reply. With no process control record, all saved process files are cleared. A stock-take
     * record is restored here. Any other record is resolved through listForkApi. On failure, the
     * user is sent back to logon.
     */
    public void getListFork() {
        AutoResumeRepository autoResumeRepository = Injection.provideAutoResumeRepository(LoginedActivity.this);

        AutoResume.RequestValues requestValues = new AutoResume.RequestValues();

        autoResumeRepository.autoResume(requestValues, new AutoResumeDataSource.AutoResumeCallback() {
            @Override
            public void onSuccess(HandheldUnfinishedProcess msg) {
                // A null process control record is the "nothing to resume" case, handled in the
                // else branch.
                if (msg.getHhtProControl() != null) {
                    // Process codes are compared ignoring case, so "st" and "ST" would select the
                    // same branch.
                    if (msg.getHhtProControl().getProcd().equalsIgnoreCase(Pubvar.ProcessCode.STOCK_TAKE)) {
                        // Stores the resumed warehouse, owner, work queue and location ids in the
                        // STOCKTAKE file, which the stock-take screens use. Each put uses its own
                        // editor and apply().
                        sp_stocktake = getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode());
                        sp_stocktake.edit().putString("whid", msg.getHhtProControl().getWhid()).apply();
                        sp_stocktake.edit().putString("ownid", msg.getHhtProControl().getOwnid()).apply();
                        sp_stocktake.edit().putString("wkqid", msg.getHhtProControl().getCtrno()).apply();
                        // The same Func.parseNull result is stored here and tested just below, so
                        // the saved locid agrees with the screen chosen.
                        sp_stocktake.edit().putString("locid", Func.parseNull(msg.getOccupiedLocationId())).apply();
                        // No occupied location means counting had not reached a location, so the
                        // work-queue summary opens; otherwise the scan-item screen opens for that
                        // location.
                        if (Func.parseNull(msg.getOccupiedLocationId()).isEmpty()) {
                            Intent intent = new Intent(LoginedActivity.this, StockTakeSummaryActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LoginedActivity.this, StockTakeScanItemActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Every non-stock-take process needs the fork API to learn which process
                        // and ids to restore.
                        listForkApi();
                    }
                } else {
                    // Clears ten process files, so no screen starts with ids left from an earlier
                    // session.
                    getSharedPreferences(SharedPreferencesMain.PACKINGB2B.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.PICKINGB2B.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.PICKINGB2C.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.RETURN.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.BULKPICK.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.NORMALMOVE.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.SORTTOPACK.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.INBOUND.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.QUICKPACK.getCode()).edit().clear().apply();


                }
            }

            // Failing to read resume state is treated as fatal for this session. The dialog cannot
            // be cancelled, and OK returns to the logon screen and finishes this activity.
            @Override
            public void onFailure(String errormsg) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(LoginedActivity.this, "WARN");
                // The error string is used as the caption key for both the message and its ":info"
                // detail line.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":info"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                        Intent intent = new Intent(LoginedActivity.this, LogonLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        });
    }

    /**
     * Calls the fork endpoint at the profile URL and restores the open process the reply names.
     * The reply must be a map with a forkList list and a processCode. When forkList is non-empty,
     * each known process code saves its ids to that process's preference file and then opens its
     * screen, either directly or after a follow-up request. An empty forkList clears the saved
     * files instead.
     */
    private void listForkApi() {
        Logger.i("LoginedActivity", "getListForkStart:");
        DCCaller caller = new DCCaller();

        RequestObject req = ActivityUtils.setRequestObjectGeneral(this);
        // The request URL is the server base URL saved in the profile plus the fork API path.
        req.setReqip(sp_profile.getString("url", "") + Pubvar.ApiLink.FORK);

        caller.DC_Call(LoginedActivity.this, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {


                // The size of forkList decides everything: with at least one row a process is
                // restored; with none, the else branch clears saved state.
                if (((List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList")).size() > 0) {

                    // processCode selects the branch; a code matching none of the branches below
                    // does nothing.
                    String processCode = (String) ((Map<String, Object>) response.getData()).get("processCode");

                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.OPEN_PICK)) {
                        List<Map<String, String>> list = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList");
                        // On-hand quantity is the sum of invqty over all fork rows. For example,
                        // rows with invqty 3 and 5 give 8.
                        int onhand = 0;
                        for (Map<String, String> map : list) {
                            onhand += Func.toInt(map.get("invqty"));
                        }

                        // Saves the ids the standard-pick screens expect in the PICKINGB2B file
                        // before the screen is opened.
                        sp_pickingb2b = getSharedPreferences(SharedPreferencesMain.PICKINGB2B.getCode());
                        sp_pickingb2b.edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        sp_pickingb2b.edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        sp_pickingb2b.edit().putString("soid", Func.parseNull(((Map<String, Object>) response.getData()).get("soid"))).apply();
                        sp_pickingb2b.edit().putString("wvid", Func.parseNull(((Map<String, Object>) response.getData()).get("wvid"))).apply();
                        sp_pickingb2b.edit().putString("actbt", Func.parseNull(((Map<String, Object>) response.getData()).get("actbt"))).apply();

                        // Static ON_HAND is set before getPickSO because the screen that call
                        // starts reads the value once it is running.
                        Ob_StdPick_Activity.ON_HAND = onhand;
                        getPickSO(response);
                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.PACK)) {

                        // Pack also saves spid, which getOnhandListCarton reads back from this
                        // same file.
                        sp_packingb2b = getSharedPreferences(SharedPreferencesMain.PACKINGB2B.getCode());

                        sp_packingb2b.edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        sp_packingb2b.edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        sp_packingb2b.edit().putString("soid", Func.parseNull(((Map<String, Object>) response.getData()).get("soid"))).apply();
                        sp_packingb2b.edit().putString("wvid", Func.parseNull(((Map<String, Object>) response.getData()).get("wvid"))).apply();
                        sp_packingb2b.edit().putString("spid", Func.parseNull(((Map<String, Object>) response.getData()).get("spid"))).apply();
                        sp_packingb2b.edit().putString("actbt", Func.parseNull(((Map<String, Object>) response.getData()).get("actbt"))).apply();

                        // apply() updates the in-memory preferences at once, so the reads in
                        // getOnhandListCarton see the values just written.
                        getOnhandListCarton(sp_packingb2b, processCode);

                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.SORT_TO_PACK)) {

                        sp_sorttopack = getSharedPreferences(SharedPreferencesMain.SORTTOPACK.getCode());

                        sp_sorttopack.edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        sp_sorttopack.edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        // The order id arrives as soid but is saved under "ordno", the key
                        // getSortToPackSummary reads when validating.
                        sp_sorttopack.edit().putString("ordno", Func.parseNull(((Map<String, Object>) response.getData()).get("soid"))).apply();
                        sp_sorttopack.edit().putString("wvid", Func.parseNull(((Map<String, Object>) response.getData()).get("wvid"))).apply();
                        sp_sorttopack.edit().putString("spid", Func.parseNull(((Map<String, Object>) response.getData()).get("spid"))).apply();
                        sp_sorttopack.edit().putString("actbt", Func.parseNull(((Map<String, Object>) response.getData()).get("actbt"))).apply();
                        // Sort-to-pack shares the carton listing with pack; the passed processCode
                        // routes the result to getSortToPackSummary.
                        getOnhandListCarton(sp_sorttopack, processCode);

                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.QUICK_PACK)) {

                        // Quick pack stores the ids in its own QUICKPACK file, which its screens
                        // read. This branch opens no screen.
                        sp_quickpack = getSharedPreferences(SharedPreferencesMain.QUICKPACK.getCode());

                        sp_quickpack.edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        sp_quickpack.edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        sp_quickpack.edit().putString("soid", Func.parseNull(((Map<String, Object>) response.getData()).get("soid"))).apply();
                        sp_quickpack.edit().putString("wvid", Func.parseNull(((Map<String, Object>) response.getData()).get("wvid"))).apply();
                        sp_quickpack.edit().putString("spid", Func.parseNull(((Map<String, Object>) response.getData()).get("spid"))).apply();
                        sp_quickpack.edit().putString("actbt", Func.parseNull(((Map<String, Object>) response.getData()).get("actbt"))).apply();


                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.PICK_BY_WAVE)) {

                        // Wave pick sums on-hand the same way as standard pick.
                        List<Map<String, String>> list = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList");
                        int onhand = 0;
                        for (Map<String, String> map : list) {
                            onhand += Func.toInt(map.get("invqty"));
                        }

                        sp_pickingb2c = getSharedPreferences(SharedPreferencesMain.PICKINGB2C.getCode());
                        sp_pickingb2c.edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        sp_pickingb2c.edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        // Wave pick saves a work-queue id (wkqid) instead of a sales-order id, and
                        // getWavePickSO sends no soid.
                        sp_pickingb2c.edit().putString("wkqid", Func.parseNull(((Map<String, Object>) response.getData()).get("wkqid"))).apply();
                        sp_pickingb2c.edit().putString("wvid", Func.parseNull(((Map<String, Object>) response.getData()).get("wvid"))).apply();

                        sp_pickingb2c.edit().putString("actbt", Func.parseNull(((Map<String, Object>) response.getData()).get("actbt"))).apply();

                        // Set before getWavePickSO for the same reason as standard pick.
                        Ob_WavePick_Activity.ON_HAND = onhand;
                        getWavePickSO(response);

                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.BULK_PICK_BY_WAVE)) {

                        // Bulk pick uses the same on-hand sum and the same id set as wave pick,
                        // stored in its own BULKPICK file.
                        List<Map<String, String>> list = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList");
                        int onhand = 0;
                        for (Map<String, String> map : list) {
                            onhand += Func.toInt(map.get("invqty"));
                        }

                        sp_bulkpick = getSharedPreferences(SharedPreferencesMain.BULKPICK.getCode());
                        sp_bulkpick.edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        sp_bulkpick.edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        sp_bulkpick.edit().putString("wkqid", Func.parseNull(((Map<String, Object>) response.getData()).get("wkqid"))).apply();
                        sp_bulkpick.edit().putString("wvid", Func.parseNull(((Map<String, Object>) response.getData()).get("wvid"))).apply();
                        sp_bulkpick.edit().putString("actbt", Func.parseNull(((Map<String, Object>) response.getData()).get("actbt"))).apply();

                        // Set before getBulkPickSO so the bulk-pick screen finds it.
                        Ob_BulkPick_Activity.ON_HAND = onhand;
                        getBulkPickSO(response);

                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.NORMAL_MOVE)) {
                        // Normal move needs no follow-up request: the fork rows themselves are
                        // what the move screen works on.
                        List<Map<String, String>> list = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList");
                        int onhand = 0;
                        for (Map<String, String> map : list) {
                            onhand += Func.toInt(map.get("invqty"));
                        }

                        // Only warehouse, owner and actbt are saved for normal move; the rows
                        // travel in the intent instead.
                        sp_normal_move = getSharedPreferences(SharedPreferencesMain.NORMALMOVE.getCode());
                        sp_normal_move.edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        sp_normal_move.edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        sp_normal_move.edit().putString("actbt", Func.parseNull(((Map<String, Object>) response.getData()).get("actbt"))).apply();

                        Normal_Move_Activity.ON_HAND = onhand;

                        Intent intent = new Intent(LoginedActivity.this, Normal_Move_Activity.class);

                        // The fork rows go to the move screen as JSON under the FORKLIST extra.
                        String json = gson.toJson(list);
                        Logger.i("LoginedActivity", "SO: " + json);
                        intent.putExtra(Normal_Move_Activity.FORKLIST, json);
                        startActivity(intent);

                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.ORDER_RECEIPT)) {
                        // Inbound receipt writes through getSharedPreferences(name, 0), mode 0
                        // being private mode. The order id arrives as soid and is saved as
                        // "orderid", next to the receipt id.
                        getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), 0).edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), 0).edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), 0).edit().putString("orderid", Func.parseNull(((Map<String, Object>) response.getData()).get("soid"))).apply();
                        getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), 0).edit().putString("rcpid", Func.parseNull(((Map<String, Object>) response.getData()).get("rcpid"))).apply();


                        // Inbound resumes at the receipt summary screen with no further request.
                        Intent intent = new Intent(LoginedActivity.this, InboundReceiptSummaryActivity.class);
                        startActivity(intent);

                    } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.RETURN_RECEIPT)) {
                        // Return receipt mirrors the inbound branch but writes to the RETURN file
                        // and opens the return summary.
                        getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0).edit().putString("ownid", Func.parseNull(((Map<String, Object>) response.getData()).get("ownid"))).apply();
                        getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0).edit().putString("whid", Func.parseNull(((Map<String, Object>) response.getData()).get("whid"))).apply();
                        getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0).edit().putString("orderid", Func.parseNull(((Map<String, Object>) response.getData()).get("soid"))).apply();
                        getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0).edit().putString("rcpid", Func.parseNull(((Map<String, Object>) response.getData()).get("rcpid"))).apply();

                        Intent intent = new Intent(LoginedActivity.this, ReturnReceiptSummaryActivity.class);
                        startActivity(intent);

                    }

                } else {
                    // Clears eight process files; NORMALMOVE and QUICKPACK, which getListFork
                    // clears, are left as they are here.
                    getSharedPreferences(SharedPreferencesMain.PACKINGB2B.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.PICKINGB2B.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.PICKINGB2C.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.BULKPICK.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.SORTTOPACK.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.INBOUND.getCode()).edit().clear().apply();
                    getSharedPreferences(SharedPreferencesMain.RETURN.getCode()).edit().clear().apply();
                }
            }
        });


    }

    /**
     * Lists the cartons for the shipment saved in the given preference file and hands the reply to
     * the screen setup for processCode. Only pack and sort-to-pack do anything; any other code
     * receives the reply and drops it. The ids come from the preferences passed in, so the caller
     * must have saved whid, ownid and spid first.
     */
    public void getOnhandListCarton(final SharedPreferences sharedPreferences, final String processCode) {
        Logger.i("LoginedActivity", "getOnhandListCarton() start...");

        RequestObject req = ActivityUtils.setRequestObjectGeneral(this);
        // Cartons are listed through the packing API path with request type LISTCARTON for both
        // callers.
        req.setReqip(sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(sharedPreferences.getString("whid", ""));
        req.setOwnid(sharedPreferences.getString("ownid", ""));
        req.setSpid(sharedPreferences.getString("spid", ""));
        DCCaller caller = new DCCaller();

        caller.DC_Call(this, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {

                // The branch uses the processCode captured when the request was made.
                if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.PACK)) {
                    getPackSO(response);
                } else if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.SORT_TO_PACK)) {
                    getSortToPackSummary(response);
                }

            }
        });
    }

    /**
     * Fetches the sales-order lines for a resumed standard pick and opens the pick screen with
     * them. The ids are read straight from the fork response given as res, not from PICKINGB2B.
     * The soList from the reply goes to Ob_StdPick_Activity as JSON under "SO".
     */
    public void getPickSO(ResponseObject res) {
        Logger.i("LoginedActivity", "getPickSO Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(LoginedActivity.this);
        req.setOwnid((String) ((Map<String, Object>) res.getData()).get("ownid"));
        req.setWhid((String) ((Map<String, Object>) res.getData()).get("whid"));
        req.setSoid((String) ((Map<String, Object>) res.getData()).get("soid"));
        req.setWvid((String) ((Map<String, Object>) res.getData()).get("wvid"));

        // SCANSO against the picking API returns the order's soList.
        req.setType(Pubvar.ApiType.SCANSO);
        req.setReqip(sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);

        caller.DC_Call(LoginedActivity.this, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {


                // soList is serialised as-is; this callback does not check for an empty list.
                String json = gson.toJson(((Map<String, Object>) response.getData()).get("soList"));
                Intent intent = new Intent(LoginedActivity.this, Ob_StdPick_Activity.class);
                Logger.i("LoginedActivity", "SO: " + json);
                intent.putExtra("SO", json);
                startActivity(intent);
            }


        });
    }

    /**
     * Fetches the order lines for a resumed wave pick. The request uses subtype "WAV" and no soid.
     * A non-empty soList opens the wave-pick screen with both soList and orderInfoList as JSON. An
     * empty one shows a warning that closes the app's task.
     */
    public void getWavePickSO(ResponseObject res) {
        Logger.i("LoginedActivity", "getWavePickSO Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(LoginedActivity.this);
        req.setOwnid((String) ((Map<String, Object>) res.getData()).get("ownid"));
        req.setWhid((String) ((Map<String, Object>) res.getData()).get("whid"));
        req.setWvid((String) ((Map<String, Object>) res.getData()).get("wvid"));

        req.setType(Pubvar.ApiType.WAVESCANSO);
        // Sharing WAVESCANSO with bulk pick, the subtype tells the server which kind of wave to
        // list.
        req.setSubtyp("WAV");
        req.setReqip(sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);

        caller.DC_Call(LoginedActivity.this, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {

                // The soList value must be present in the reply; isEmpty is the only test that
                // decides the outcome.
                if (!((List<Map<String, Object>>) ((Map<String, Object>) response.getData()).get("soList")).isEmpty()) {

                    String json = gson.toJson(((Map<String, Object>) response.getData()).get("soList"));
                    String orderInfoJson = gson.toJson(((Map<String, Object>) response.getData()).get("orderInfoList"));
                    Intent intent = new Intent(LoginedActivity.this, Ob_WavePick_Activity.class);
                    Logger.i("LoginedActivity", "SO: " + json);
                    intent.putExtra("SO", json);
                    // orderInfoList goes along as a separate extra, ORDER_INFO, next to SO.
                    intent.putExtra("ORDER_INFO", orderInfoJson);
                    startActivity(intent);
                } else {

                    // The warning cannot be cancelled; OK calls finishAffinity, which finishes
                    // this activity and those below it in the same task.
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "WARN");

                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.pickb2c.wavedetailempty"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.pickb2c.wavedetailempty:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                            finishAffinity();

                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }


            }


        });
    }

    /**
     * Does for a resumed bulk pick what getWavePickSO does for wave pick, but with subtype "BUK".
     * It opens Ob_BulkPick_Activity with the same SO and ORDER_INFO extras. An empty soList shows
     * the same closing warning.
     */
    public void getBulkPickSO(ResponseObject res) {
        Logger.i("LoginedActivity", "getWavePickSO Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(LoginedActivity.this);
        req.setOwnid((String) ((Map<String, Object>) res.getData()).get("ownid"));
        req.setWhid((String) ((Map<String, Object>) res.getData()).get("whid"));
        req.setWvid((String) ((Map<String, Object>) res.getData()).get("wvid"));

        req.setType(Pubvar.ApiType.WAVESCANSO);
        // "BUK" is the only field in the request that differs from getWavePickSO.
        req.setSubtyp("BUK");
        req.setReqip(sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);

        caller.DC_Call(LoginedActivity.this, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {

                // Empty and non-empty soList are handled as in getWavePickSO.
                if (!((List<Map<String, Object>>) ((Map<String, Object>) response.getData()).get("soList")).isEmpty()) {

                    String json = gson.toJson(((Map<String, Object>) response.getData()).get("soList"));
                    String orderInfoJson = gson.toJson(((Map<String, Object>) response.getData()).get("orderInfoList"));
                    Intent intent = new Intent(LoginedActivity.this, Ob_BulkPick_Activity.class);
                    Logger.i("LoginedActivity", "SO: " + json);
                    intent.putExtra("SO", json);
                    intent.putExtra("ORDER_INFO", orderInfoJson);
                    startActivity(intent);
                } else {

                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "WARN");

                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.pickb2c.wavedetailempty"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.pickb2c.wavedetailempty:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                            finishAffinity();

                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }


            }


        });
    }


    /**
     * Prepares the scan-pack screen from the carton list, then fetches the order lines and opens
     * it. Only cartons whose locid contains Pubvar.FORK count. Their item quantities add up to
     * ON_HAND. A carton with an empty ctncap becomes the current carton, saved to PACKINGB2B and
     * to cartonData. Counted cartons with a ctncap go to onHandCartons. Example: carton A at the
     * fork with items 2 and 1 and an empty ctncap, B at the fork with ctncap "10" and qty 4, and C
     * elsewhere give ON_HAND 7, current carton A, onHandCartons [B], and C ignored.
     */
    public void getPackSO(ResponseObject response) {
        Logger.i("LoginedActivity", "Setting carton Data");
        List<Map<String, Object>> datas = (List<Map<String, Object>>) ((Map<String, Object>) response.getData()).get("cartonList");
        int onHand = 0;
        List<Map<String, Object>> onHandCartons = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            // Every carton must carry a locid; the fork test is a substring match against
            // Pubvar.FORK.
            if (data.get("locid").toString().contains(Pubvar.FORK)) {
                // Quantities are added before the ctncap split, so the current carton's items
                // count toward ON_HAND too.
                for (Map item : (List<Map>) data.get("itmLst"))
                    onHand += Func.toInt(String.valueOf(item.get("qty")));
                // With several matching cartons that have an empty ctncap, each overwrites the
                // saved cartonid and cartonData, so the last one in list order is kept.
                if (Func.isEmptyStr(Func.parseNull(data.get("ctncap")))) {
                    sp_packingb2b.edit().putString("cartonid", Func.parseNull(data.get("btid"))).apply();
                    sp_packingb2b.edit().putString("ctncap", Func.parseNull(data.get("ctncap"))).apply();
                    Ob_ScanPack_Summary_Fragment.cartonData = gson.toJson(data);
                    Logger.i("ctncap??", Ob_ScanPack_Summary_Fragment.cartonData);

                } else {
                    onHandCartons.add(data);
                }
            }

        }
        // These statics must be set before the startActivity below, because the scan-pack summary
        // fragment reads them.
        Ob_ScanPack_Activity.ON_HAND = onHand;
        Ob_ScanPack_Summary_Fragment.onHandCartons = onHandCartons;
        Logger.i("LoginedActivity", "Setting carton Data end");

        Logger.i("LoginedActivity", "getPackSO Start:");

        final DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(LoginedActivity.this);
        // The order request reads ids from PACKINGB2B, which listForkApi filled before calling
        // getOnhandListCarton.
        req.setOwnid(sp_packingb2b.getString("ownid", ""));
        req.setWhid(sp_packingb2b.getString("whid", ""));
        req.setSoid(sp_packingb2b.getString("soid", ""));
        req.setSpid(sp_packingb2b.getString("spid", ""));
        req.setType(Pubvar.ApiType.SCANSO);
        // pktyp marks this SCANSO call as scan-pack rather than another packing type.
        req.setPktyp(TypePacking.ScanPack.getCode());
        req.setReqip(sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        caller.DC_Call(LoginedActivity.this, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {

                String json = gson.toJson(((Map<String, Object>) response.getData()).get("soList"));
                Intent intent = new Intent(LoginedActivity.this, Ob_ScanPack_Activity.class);
                Logger.i("LoginedActivity", "SO: " + json);
                intent.putExtra(Ob_ScanPack_Activity.EXTRA_SO, json);
                // The intent type carries the summary fragment's simple class name, so the pack
                // screen can choose which fragment to show first.
                intent.setType(Ob_ScanPack_Summary_Fragment.class.getSimpleName());
                startActivity(intent);
            }


        });
    }

    /**
     * Prepares the sort-to-pack screen from the carton list, then validates the order and opens
     * it. The carton split is the one in getPackSO, applied to SORTTOPACK and the sort-to-pack
     * fragment statics. Validation runs through the sort-to-pack repository with whid, ownid and
     * ordno from SORTTOPACK. A progress dialog is shown until a callback fires. Success opens the
     * screen with the order summaries; failure shows a warning and stays here.
     */
    public void getSortToPackSummary(ResponseObject response) {
        Logger.i("LoginedActivity", "Setting carton Data");
        List<Map<String, Object>> datas = (List<Map<String, Object>>) ((Map<String, Object>) response.getData()).get("cartonList");
        int onHand = 0;
        List<Map<String, Object>> onHandCartons = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            // Same fork-location test and quantity sum as getPackSO, on the sort-to-pack statics.
            if (data.get("locid").toString().contains(Pubvar.FORK)) {
                for (Map item : (List<Map>) data.get("itmLst"))
                    onHand += Func.toInt(String.valueOf(item.get("qty")));
                if (Func.isEmptyStr(Func.parseNull(data.get("ctncap")))) {
                    sp_sorttopack.edit().putString("cartonid", Func.parseNull(data.get("btid"))).apply();
                    sp_sorttopack.edit().putString("ctncap", Func.parseNull(data.get("ctncap"))).apply();
                    Ob_SortToPack_Summary_Fragment.cartonData = gson.toJson(data);
                    Logger.i("ctncap??", Ob_SortToPack_Summary_Fragment.cartonData);

                } else {
                    onHandCartons.add(data);
                }
            }

        }
        // Both statics are set before validation starts, so they are ready whichever way it ends.
        Ob_SortToPack_Activity.ON_HAND = onHand;
        Ob_SortToPack_Summary_Fragment.onHandCartons = onHandCartons;
        Logger.i("LoginedActivity", "Setting carton Data end");


        Logger.i("LoginedActivity", "validateOrder() start");

        // The dialog cannot be cancelled, so the user waits for a callback to dismiss it.
        final ProgressDialog pd = ProgressDialog.show(LoginedActivity.this, "", getString(R.string.app_message_loading), false, false);
        pd.setCanceledOnTouchOutside(false);

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(LoginedActivity.this);

        // ordno here is the soid listForkApi saved under that key.
        final OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValues = new OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues(sp_sorttopack.getString("whid", ""), sp_sorttopack.getString("ownid", ""), sp_sorttopack.getString("ordno", ""));
        outbound_sortToPackRepository.validateWaveOrOrderForSorting(requestValues, new Outbound_SortToPackDataSource.ValidateWaveOrOrderForSortingCallback() {
            @Override
            public void onSuccess(List<PackingOrderSummary> packingOrderSummaryList) {

                if (pd != null)
                    pd.dismiss();

                sp_sorttopack.edit().putString("ordno", sp_sorttopack.getString("ordno", "")).apply();
                // spid is replaced with the shipment id of the first summary; this line needs the
                // list to have at least one entry.
                sp_sorttopack.edit().putString("spid", packingOrderSummaryList.get(0).getShipmentId()).apply();
                Intent intent = new Intent(LoginedActivity.this, Ob_SortToPack_Activity.class);
                // The whole summary list goes to the screen as JSON under EXTRA_SO.
                intent.putExtra(Ob_SortToPack_Activity.EXTRA_SO, gson.toJson(packingOrderSummaryList));
                startActivity(intent);

            }

            // On failure the user stays on this screen. This warning has no setCancelable(false),
            // so it can be dismissed without pressing OK.
            @Override
            public void onFailure(String errormsg) {
                Logger.i("LoginedActivity", "validateOrder process fail" + "\n" + errormsg);

                if (pd != null)
                    pd.dismiss();

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(LoginedActivity.this, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                // The error string is the caption key here as well, with ":INFO" appended for the
                // detail line.
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });


    }


    /**
     * Drawer items are only marked checked and the drawer closed; returning true keeps the item
     * shown as selected. Nothing is navigated from here.
     */
    private void setupDrawerContent(NavigationView navigationView) {

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);

                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    /**
     * Builds the drawer menu in display order: Inbound, Outbound, Outbound bulk, Work order,
     * Inventory management and Utility, each with child entries, then Logout with no children.
     * Most children name the activity class their click opens, usually SelectWhOwnActivity, and a
     * MenuType code that travels with it. Labels come from the caption table, so they follow the
     * loaded captions.
     */
    private void prepareMenuData() {
        MenuModel menuModel;
        MenuModel childModel;
        List<MenuModel> childModelsList;

        // Inbound
        menuModel = new MenuModel(Captions.getCaption("function.hht.menu.inbound"), null, true, true, "", getResources().getDrawable(R.drawable.icon_inbound));
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();

        // Both inbound children open the warehouse/owner selection screen; MenuType Receipt or
        // Return tells it which flow follows.
        childModel = new MenuModel(Captions.getCaption("function.hht.menu.inbound.orderreceipt"), MenuType.Receipt, true, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_building));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.inbound.returnreceipt"), MenuType.Return, true, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_building));
        childModelsList.add(childModel);

        // The header is put into childList only when its hasChildren flag is set; otherwise its
        // children would not reach the adapter.
        if (menuModel.hasChildren)
            childList.put(menuModel, childModelsList);


        // outbound
        menuModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound"), null, true, true, "", getResources().getDrawable(R.drawable.icon_outbound));
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();

        // Every outbound child goes through warehouse/owner selection and is told apart only by
        // its MenuType.
        childModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound.pickb2b"), MenuType.PickingB2B, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_pickb2b));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound.pickb2c"), MenuType.PickingB2C, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_pickb2c));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound.packing"), MenuType.ScanPack, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_pack));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound.quickpack"), MenuType.QuickPack, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_packbox));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound.waybilllabelling"), MenuType.WaybillLabelling, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_preparationprcess));
        childModelsList.add(childModel);

        if (menuModel.hasChildren)
            childList.put(menuModel, childModelsList);

        // outbound bulk
        menuModel = new MenuModel(Captions.getCaption("function.hht.menu.outboundbulk"), null, true, true, "", getResources().getDrawable(R.drawable.icon_outbound));
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();

        // Bulk pick and sort-to-pack sit under their own header but use the same selection screen.
        childModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound.bulkpick"), MenuType.BulkPick, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_pickb2c));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.outbound.title.sorttopack"), MenuType.SortToPack, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_packbox));
        childModelsList.add(childModel);

        if (menuModel.hasChildren)
            childList.put(menuModel, childModelsList);

        // work order
        menuModel = new MenuModel(Captions.getCaption("function.hht.menu.workorder"), null, true, true, "", getResources().getDrawable(R.drawable.icon_inbound));
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();

        // Stock take is the only work-order entry.
        childModel = new MenuModel(Captions.getCaption("function.hht.menu.workorder.stocktake"), MenuType.StockTake, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.icon_inbound));
        childModelsList.add(childModel);

        if (menuModel.hasChildren)
            childList.put(menuModel, childModelsList);

        // inventory management
        menuModel = new MenuModel(Captions.getCaption("function.hht.menu.inventorymanagement.title.inventorymanagement"), null, true, true, "", getResources().getDrawable(R.drawable.movenormal));
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.inventorymanagement.title.normalmove"), MenuType.NormalMove, false, false, SelectWhOwnActivity.class.getName(), getResources().getDrawable(R.drawable.movepallet));
        childModelsList.add(childModel);

        if (menuModel.hasChildren)
            childList.put(menuModel, childModelsList);


        menuModel = new MenuModel(Captions.getCaption("function.hht.menu.utility"), null, true, true, "", getResources().getDrawable(R.drawable.icon_more));
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();

        // Utility entries open their own screens directly, without warehouse/owner selection.
        childModel = new MenuModel(Captions.getCaption("function.hht.menu.utility.networktest"), MenuType.TestNetworkConnect, false, false, NetworkTestStatusActicity.class.getName(), getResources().getDrawable(R.drawable.icon_wifi));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.utility.testprint"), MenuType.TestLabelPrint, false, false, SelectTestPrinterActivity.class.getName(), getResources().getDrawable(R.drawable.icon_printer));
        childModelsList.add(childModel);

        childModel = new MenuModel(Captions.getCaption("function.hht.menu.utility.uploadlog"), MenuType.Upload_Log, false, false, Dialog_Upload_LogActivity.class.getName(), getResources().getDrawable(R.drawable.icon_inbound));
        childModelsList.add(childModel);

        if (menuModel.hasChildren)
            childList.put(menuModel, childModelsList);

        // Logout is a header with its own MenuType and no target; the group click handler detects
        // it.
        menuModel = new MenuModel(Captions.getCaption("function.hht.menu.logout"), MenuType.Logout, true, false, "", getResources().getDrawable(R.drawable.icon_logout));
        headerList.add(menuModel);
        // A null child list marks logout as having nothing to expand; onChildClick checks for this
        // null.
        childList.put(menuModel, null);


    }

    /**
     * Binds the menu to the list view and wires up both click kinds. A group click only acts for
     * the logout entry, which asks for confirmation and then logs out through the logon
     * repository. A child click opens the class named by the entry. Both handlers return false, so
     * the list view still expands and collapses groups itself.
     */
    private void populateExpandableList() {
        m1_expandableListAdapter = new M1_ExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(m1_expandableListAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {

                // A header is treated as logout when it is a group without children and its label
                // equals the logout caption, so the check depends on caption text.
                if (headerList.get(groupPosition).isGroup) {
                    if (!headerList.get(groupPosition).hasChildren) {
                        if (headerList.get(groupPosition).menuName.equals(Captions.getCaption("function.hht.menu.logout"))) {
                            final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(LoginedActivity.this);
                            dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                            dialog_box_selection.setMessage(Captions.getCaption("function.hht.menu.logout"));
                            dialog_box_selection.setContent(Captions.getCaption("function.hht.menu.logout:info"));
                            // The OK caption's second argument here is "Yes", unlike the other OK
                            // buttons, which pass "OK".
                            dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.i("LoginedActivity", "doLogout");
                                    // The progress dialog covers the logout request and is
                                    // dismissed in both callbacks.
                                    final ProgressDialog progressDialog = ProgressDialog.show(LoginedActivity.this, "",
                                            getString(R.string.app_message_loading), false, false);
                                    LogonRepository logonRepository = Injection.provideLogonRepository(LoginedActivity.this);

                                    Logout.RequestValues requestValues = new Logout.RequestValues();

                                    logonRepository.logout(requestValues, new LogonDataSource.LogoutCallback() {
                                        @Override
                                        public void onSuccess() {

                                            if (progressDialog != null)
                                                progressDialog.dismiss();

                                            // After a successful logout the logon screen opens,
                                            // and the confirm dialog and this activity both close.
                                            Intent intent = new Intent(LoginedActivity.this, LogonLoginActivity.class);
                                            startActivity(intent);
                                            dialog_box_selection.dismiss();
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(String errormsg) {

                                            if (progressDialog != null)
                                                progressDialog.dismiss();

                                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(LoginedActivity.this, "WARN");
                                            // The raw error text is shown as both message and
                                            // detail, without a caption lookup.
                                            dialog_box_warning.setMessage(errormsg);
                                            dialog_box_warning.setContent(errormsg);
                                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog_box_warning.dismiss();
                                                }
                                            });
                                            // The error dialog cannot be cancelled, but OK only
                                            // dismisses it; the user stays logged in on this
                                            // screen.
                                            dialog_box_warning.setCancelable(false);
                                            dialog_box_warning.show();
                                        }
                                    });
                                }
                            });
                            dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_selection.dismiss();
                                }
                            });
                            dialog_box_selection.show();
                        }
                    }
                }

                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Headers whose childList value is null, such as logout, are skipped.
                if (childList.get(headerList.get(groupPosition)) != null) {
                    MenuModel model = childList.get(headerList.get(groupPosition)).get(childPosition);
                    try {
                        // The stored class name is loaded by reflection; a name that cannot be
                        // found is only printed, and nothing opens.
                        Class<?> c = Class.forName(model.url);
                        Intent intent = new Intent(LoginedActivity.this, c);
                        // The MenuType code travels as the "ActionType" extra, so a shared target
                        // such as SelectWhOwnActivity knows which flow it serves.
                        intent.putExtra("ActionType", model.code.getCode());
                        // The intent type is set to the target's simple class name, in the same
                        // way getPackSO marks its intent.
                        intent.setType(c.getSimpleName());
                        startActivity(intent);
                        mDrawerLayout.closeDrawers();

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });
    }


}
