/*
 * Lets the user choose a warehouse and an owner for one menu function, then opens that function's
 * screen. onCreate maps the menu code to a per-function preference store, target activity and
 * layout, plus an API path and type for list-based functions, and starts two server requests that
 * fill the warehouse and owner spinners. initView enables the confirm button only when both
 * spinners hold a real choice. Confirm saves the pair to the function's preferences and to the
 * common preferences, then either opens the target screen at once or first fetches work (getList
 * or getWaveOrderList) and hands it over as JSON in the "DATA" extra. The shared isProcessing flag
 * blocks a second fetch while one is running.
 */
package com.obdenix.wms_hht.adc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.R;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.PackingWorkQueueSummary;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order.InboundReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order.ReturnReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.inventory_management.normal_move.Normal_Move_Activity;
import com.obdenix.wms_hht.adc.outbound.bulk_pick.Ob_BulkPick_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.quick_pack.Ob_QuickPack_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.scan_pack.Ob_ScanPack_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.sort_to_pack.Ob_SortToPack_ScanWaveOrder_Activity;
import com.obdenix.wms_hht.adc.outbound.standard_pick.Ob_StdPick_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetPendingWorkOrders;
import com.obdenix.wms_hht.adc.outbound.wave_pick.Ob_WavePick_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.waybill_labelling.Ob_WaybillLabelling_ScanSO_Activity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.utils.TypePacking;
import com.obdenix.wms_hht.adc.vo.Owner;
import com.obdenix.wms_hht.adc.vo.Warehouse;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue.StockTakeScanOpenWorkQueueActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectWhOwnFragment extends BaseFragment {

    /**
     * Used both as the argument key in newInstance/onCreate and as the log tag.
     */
    private static String FRAG = SelectWhOwnFragment.class.getName();

    /**
     * Chosen in onCreate per menu type and returned by getLayoutId; it stays 0 when there are no
     * arguments or the type has no case in the switch.
     */
    private int layoutId;
    private AppCompatSpinner mWhs;
    private AppCompatSpinner mOwn;
    private Button mConfirmButton;
    private MenuType actType;
    /**
     * Stays empty for Receipt, Return, SortToPack, StockTake and NormalMove, which never call
     * getList.
     */
    private String apiLink = "";
    /**
     * Screen opened after a successful fetch in getList or getWaveOrderList; the direct-jump
     * branches in the confirm handler name their classes explicitly instead.
     */
    private Class targetActivity;
    /**
     * Sent as the request type by getList; only set for the functions that use getList.
     */
    private String apiType;
    /**
     * Per-function preference store; the confirm handler writes whid/ownid here, and getList and
     * getWaveOrderList read them back.
     */
    SharedPreferences sp;

    /**
     * The menu code is stored as a Serializable under FRAG; onCreate casts it back to String and
     * converts it with MenuType.code2enum.
     */
    public static SelectWhOwnFragment newInstance(String actionType) {
        SelectWhOwnFragment fragment = new SelectWhOwnFragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actType = MenuType.code2enum((String) getArguments().getSerializable(FRAG));
            // Switching on an enum throws NullPointerException if code2enum returns null, so the
            // argument must be a code MenuType recognises.
            switch (actType) {
                case Receipt:
                    sp = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode());
                    targetActivity = InboundReceiptScanOpenOrderActivity.class;
                    layoutId = com.obdenix.wms_hht.R.layout.function_inbound_receive_select_whown;
                    break;
                case Return:
                    sp = getSharedPreferences(SharedPreferencesMain.RETURN.getCode());
                    targetActivity = ReturnReceiptScanOpenOrderActivity.class;
                    layoutId = com.obdenix.wms_hht.R.layout.function_return_receive_select_whown;
                    break;
                case PickingB2B:
                    sp = getSharedPreferences(SharedPreferencesMain.PICKINGB2B.getCode());
                    // PickingB2B, BulkPick and PickingB2C share this API path; they differ by
                    // apiType here and by the subtype getList adds.
                    apiLink = Pubvar.ApiLink.PICKINGB2B;
                    targetActivity = Ob_StdPick_ScanSO_Activity.class;
                    apiType = Pubvar.ApiType.LIST;
                    layoutId = com.obdenix.wms_hht.R.layout.function_outbound_picking_select_whown;
                    break;
                case BulkPick:
                    sp = getSharedPreferences(SharedPreferencesMain.BULKPICK.getCode());
                    apiLink = Pubvar.ApiLink.PICKINGB2B;
                    targetActivity = Ob_BulkPick_ScanSO_Activity.class;
                    apiType = Pubvar.ApiType.WAVELIST;
                    layoutId = com.obdenix.wms_hht.R.layout.function_outbound_bulk_picking_select_whown;
                    break;
                case PickingB2C:
                    sp = getSharedPreferences(SharedPreferencesMain.PICKINGB2C.getCode());
                    apiLink = Pubvar.ApiLink.PICKINGB2B;
                    targetActivity = Ob_WavePick_ScanSO_Activity.class;
                    apiType = Pubvar.ApiType.WAVELIST;
                    layoutId = com.obdenix.wms_hht.R.layout.function_outbound_B2CWave_picking_select_whown;
                    break;
                case ScanPack:
                    sp = getSharedPreferences(SharedPreferencesMain.PACKINGB2B.getCode());
                    apiLink = Pubvar.ApiLink.PACKINGB2B;
                    targetActivity = Ob_ScanPack_ScanSO_Activity.class;
                    apiType = Pubvar.ApiType.LIST;
                    layoutId = com.obdenix.wms_hht.R.layout.funciton_outbound_scan_pack_select_whown;
                    break;
                case SortToPack:
                    sp = getSharedPreferences(SharedPreferencesMain.SORTTOPACK.getCode());
                    targetActivity = Ob_SortToPack_ScanWaveOrder_Activity.class;
                    layoutId = com.obdenix.wms_hht.R.layout.function_outbound_sort_to_pack_select_whown;
                    break;
                case QuickPack:
                    sp = getSharedPreferences(SharedPreferencesMain.QUICKPACK.getCode());
                    apiLink = Pubvar.ApiLink.PACKINGB2B;
                    targetActivity = Ob_QuickPack_ScanSO_Activity.class;
                    apiType = Pubvar.ApiType.LIST;
                    layoutId = com.obdenix.wms_hht.R.layout.function_outbound_quick_pack_select_whown;
                    break;
                case WaybillLabelling:
                    sp = getSharedPreferences(SharedPreferencesMain.WAYBILLLABELLING.getCode());
                    apiLink = Pubvar.ApiLink.WAYBILLLABELLING;
                    targetActivity = Ob_WaybillLabelling_ScanSO_Activity.class;
                    apiType = Pubvar.ApiType.LIST;
                    layoutId = com.obdenix.wms_hht.R.layout.function_waybill_labelling_select_whown;
                    break;
                case StockTake:
                    sp = getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode());
                    targetActivity = StockTakeScanOpenWorkQueueActivity.class;
                    layoutId = com.obdenix.wms_hht.R.layout.function_stocktake_select_whown;
                    break;
                case NormalMove:
                    sp = getSharedPreferences(SharedPreferencesMain.NORMALMOVE.getCode());
                    targetActivity = Normal_Move_Activity.class;
                    layoutId = com.obdenix.wms_hht.R.layout.function_normalmove_select_whown;
                    break;
            }
        }
        // Both lists are requested as soon as the fragment is created and complete independently
        // of each other.
        getWarehouseList();
        getOwnerList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Fetches warehouses and fills mWhs; the callback uses mWhs, assigned in initView, so it
     * relies on the view having been built before the response is handled.
     */
    public void getWarehouseList() {
        Logger.i(FRAG, "getWarehouseList start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Request URL is the profile's base "url" with the warehouse path appended; an unset base
        // leaves only the path.
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.WAREHOUSE);

        final List<Warehouse> warehouseList = new ArrayList<>();
        // Index 0 is a placeholder with an empty id, so position 0 means "nothing chosen" to the
        // listeners and the confirm handler.
        warehouseList.add(new Warehouse(Captions.getCaption("function.hht.common.selectwarehouse","Warehouse"), ""));
        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context mContext, ResponseObject response) {

                // The raw server list is cached as JSON under "whsList" in the basic preferences.
                final SharedPreferences.Editor editor = BaseActivity.sp_basic.edit();
                // Assumes the response data is a map whose "whList" entry is a list of string maps
                // with "whid" and "whnm" keys.
                final List<Map<String, String>> whList = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("whList");
                editor.putString("whsList", gson.toJson(whList));
                Logger.i(FRAG,"whsList: " + whList.toString());
                editor.apply();

                // Counting starts at 1 because the placeholder holds index 0. Example: if the
                // saved whid matches the third server entry, listIndex is 3 there and that row is
                // preselected.
                int listIndex = 1;
                int lastSelectwarehouse = 0;
                final SharedPreferences sp_common = getSharedPreferences(SharedPreferencesMain.COMMON.getCode());

                for(Map<String, String> whs : whList){
                    Warehouse warehouse = new Warehouse(whs.get("whid"), whs.get("whnm"));
                    warehouseList.add(warehouse);

                    // The match ignores case; if several entries match, the last one wins, and
                    // with no match the placeholder at 0 stays selected.
                    if(sp_common.getString("whid","").equalsIgnoreCase(whs.get("whid"))){
                        lastSelectwarehouse = listIndex;
                    }
                    listIndex++;

                }

                // ArrayAdapter shows each item through its toString().
                final ArrayAdapter<Warehouse> whs_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, warehouseList);
                whs_Adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                mWhs.setAdapter(whs_Adapter);
                mWhs.setSelection(lastSelectwarehouse);

            }
        });
    }

    /**
     * Same flow as getWarehouseList, for owners: reads "ownerList", caches it as "ownList" and
     * preselects the last saved ownid from the common preferences.
     */
    public void getOwnerList() {
        Logger.i(FRAG, "getOwnerList start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.OWNER);

        final List<Owner> ownerList = new ArrayList<>();
        ownerList.add(new Owner(Captions.getCaption("function.hht.common.selectowner","Owner"), ""));
        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context mContext, ResponseObject response) {

                final SharedPreferences.Editor editor = BaseActivity.sp_basic.edit();
                final List<Map<String, String>> ownList = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("ownerList");
                editor.putString("ownList", gson.toJson(ownList));
                Logger.i(FRAG,"ownList: " + ownList.toString());
                editor.apply();

                // Starts at 1 to skip the placeholder; e.g. a saved ownid matching the first
                // server owner selects position 1.
                int listIndex = 1;
                int lastSelectOwn = 0;
                final SharedPreferences sp_common = getSharedPreferences(SharedPreferencesMain.COMMON.getCode());

                for(Map<String, String> own : ownList){
                    Owner owner = new Owner(own.get("ownid"), own.get("ownnm"));
                    ownerList.add(owner);

                    if(sp_common.getString("ownid","").equalsIgnoreCase(own.get("ownid"))){
                        lastSelectOwn = listIndex;
                    }
                    listIndex++;
                }

                final ArrayAdapter<Owner> own_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, ownerList);
                own_Adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                mOwn.setAdapter(own_Adapter);
                mOwn.setSelection(lastSelectOwn);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Returns the layout chosen in onCreate for the current menu type.
        return layoutId;
    }

    @Override
    protected  void initView(View view, Bundle savedInstanceState){

    mWhs = (AppCompatSpinner)view.findViewById(com.obdenix.wms_hht.R.id.spin_select_wharehouse);
    mOwn = (AppCompatSpinner)view.findViewById(com.obdenix.wms_hht.R.id.spin_select_owner);

    // Both spinners run the same check, so changing either one re-evaluates whether confirm is
    // allowed; mConfirmButton is assigned further down in initView.
    mWhs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Confirm is enabled only when neither spinner sits on its placeholder at position 0.
            if(SelectWhOwnFragment.this.mWhs.getSelectedItemPosition()>0 && SelectWhOwnFragment.this.mOwn.getSelectedItemPosition()>0){
                mConfirmButton.setAlpha(1);
                mConfirmButton.setEnabled(true);
            }
            else{
                // Disabled state is shown by dimming the button to 20% opacity.
                mConfirmButton.setAlpha((float)0.2);
                mConfirmButton.setEnabled(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    });

    mOwn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Same rule as the warehouse listener, so the order of selection does not matter.
            if(mWhs.getSelectedItemPosition()>0 && mOwn.getSelectedItemPosition()>0){
                mConfirmButton.setAlpha(1);
                mConfirmButton.setEnabled(true);
            }
            else{
                mConfirmButton.setAlpha((float)0.2);
                mConfirmButton.setEnabled(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    });

    mConfirmButton = (Button) view.findViewById(com.obdenix.wms_hht.R.id.function_common_button_ok);
    mConfirmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rechecks the selection on click, also rejecting an entry whose displayed text is
            // empty.
            if(mWhs.getSelectedItem().toString().isEmpty() ||
                    mOwn.getSelectedItem().toString().isEmpty() ||
                    mWhs.getSelectedItemPosition()==0 ||
                    mOwn.getSelectedItemPosition()==0) {
                //do nothing
            }else{
                // The per-function store feeds the following fetch; the common store is what
                // getWarehouseList and getOwnerList read to preselect on the next visit.
                sp.edit().putString("whid", ((Warehouse) mWhs.getSelectedItem()).getWarehouseId()).apply();
                sp.edit().putString("ownid", ((Owner) mOwn.getSelectedItem()).getOwnerId()).apply();
                final SharedPreferences sp_common = getSharedPreferences(SharedPreferencesMain.COMMON.getCode());
                sp_common.edit().putString("whid", ((Warehouse) mWhs.getSelectedItem()).getWarehouseId()).apply();
                sp_common.edit().putString("ownid", ((Owner) mOwn.getSelectedItem()).getOwnerId()).apply();

                // Codes are compared ignoring case; StockTake, Return, Receipt and NormalMove open
                // their screens directly with no fetch.
                if(actType.getCode().equalsIgnoreCase(MenuType.StockTake.getCode())){
                    /*jumping*/
                    Intent intent = new Intent(mActivity, StockTakeScanOpenWorkQueueActivity.class);
                    // Finishing the host activity removes this selection screen from the back
                    // stack.
                    startActivity(intent);
                    mActivity.finish();
                }
                else if(actType.getCode().equalsIgnoreCase(MenuType.Return.getCode())){
                    /*jumping*/
                    Intent intent = new Intent(mActivity,ReturnReceiptScanOpenOrderActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                }

                else if(actType.getCode().equalsIgnoreCase(MenuType.Receipt.getCode())){
                    /*jumping*/
                    Intent intent = new Intent(mActivity, InboundReceiptScanOpenOrderActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                }

                else if(actType.getCode().equalsIgnoreCase(MenuType.NormalMove.getCode())){
                    /*jumping*/
                    Intent intent = new Intent(mActivity, Normal_Move_Activity.class);
                    startActivity(intent);
                    mActivity.finish();
                }

               else if(actType.getCode().equalsIgnoreCase(MenuType.SortToPack.getCode())){
                    /*jumping*/
                    getWaveOrderList();
                }

               else{
                    // Remaining types (PickingB2B, BulkPick, PickingB2C, ScanPack, QuickPack,
                    // WaybillLabelling) fetch their work list before navigating.
                    getList(apiLink);
                }
            }
        }
    });
}

    @Override
    protected void getList(){
    }

    /**
     * Posts whid, ownid and apiType from the per-function store to the given path and, on success,
     * passes the whole response data to targetActivity.
     */
    public void getList(final String apiLink) {
        // Prevent double calls from button click
        if (isProcessing == true) {
            return;
        }
        // Cleared in every callback below, so a failure lets the user press confirm again.
        isProcessing = true;

        final DCCaller caller = new DCCaller();
        final RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setWhid(sp.getString("whid",""));
        req.setOwnid(sp.getString("ownid", ""));
        req.setType(apiType);

        // Only PickingB2C ("WAV") and BulkPick ("BUK") send a subtype; other types leave it unset.
        if(actType.getCode().equalsIgnoreCase(MenuType.PickingB2C.getCode()))
        {
            req.setSubtyp("WAV");
        }
        else if(actType.getCode().equalsIgnoreCase(MenuType.BulkPick.getCode())){
            req.setSubtyp("BUK");
        }

        // Packing type is set only for ScanPack and QuickPack, from the matching TypePacking code.
        if(actType.getCode().equalsIgnoreCase(MenuType.ScanPack.getCode()))
        {
            req.setPktyp(TypePacking.ScanPack.getCode());
        }
        else if(actType.getCode().equalsIgnoreCase(MenuType.QuickPack.getCode())){
            req.setPktyp(TypePacking.QuickPack.getCode());
        }
        req.setReqip(mActivity.sp_profile.getString("url", "") + apiLink);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context mContext, ResponseObject response) {

                // The next screen receives the response data as JSON under "DATA" and the menu
                // code under "actType".
                Intent intent = new Intent(SelectWhOwnFragment.this.mActivity, targetActivity);
                intent.putExtra("DATA", gson.toJson(response.getData()));
                intent.putExtra("actType",actType.getCode());
                Logger.i(FRAG, "DATA: " + gson.toJson(response.getData()));
                startActivity(intent);
                SelectWhOwnFragment.this.mActivity.finish();
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context mContext, ResponseObject response) {
                // Flag is cleared before the default failure handling so the button works again
                // afterwards.
                isProcessing = false;
                super.onConnectionFailure(mContext, response);
            }

            @Override
            public void onProcessFailure(Context mContext, ResponseObject response) {
                isProcessing = false;
                super.onProcessFailure(mContext, response);
            }
        });
    }

    /**
     * Sort-to-pack path: fetches pending work orders through the repository instead of DCCaller,
     * with the same double-tap guard as getList.
     */
    public void getWaveOrderList() {
        if (isProcessing == true) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getWaveOrderList() start");
        // Loading indicator is turned off again in both callbacks.
        setLoadingIndicator(true);

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        // Uses the whid and ownid just saved by the confirm handler.
        final OutboundSortToPackGetPendingWorkOrders.RequestValues requestValues = new OutboundSortToPackGetPendingWorkOrders.RequestValues(sp.getString("whid", ""), sp.getString("ownid", ""));
        outbound_sortToPackRepository.getPendingWorkOrders(requestValues, new Outbound_SortToPackDataSource.GetPendingWorkOrdersCallback() {
            @Override
            public void onSuccess(List<PackingWorkQueueSummary> packingWorkQueueSummaryList) {
                // Indicator and flag are reset before navigating, so nothing is left pending if
                // the activity finishes.
                setLoadingIndicator(false);
                isProcessing = false;

                Intent intent = new Intent(SelectWhOwnFragment.this.mActivity, targetActivity);
                // The summary list is serialized whole to JSON for the target screen under "DATA".
                intent.putExtra("DATA", gson.toJson(packingWorkQueueSummaryList));
                intent.putExtra("actType", actType.getCode());
                Logger.i(FRAG, "DATA: " + gson.toJson(packingWorkQueueSummaryList));
                startActivity(intent);
                SelectWhOwnFragment.this.mActivity.finish();

            }

            @Override
            public void onFailure(final String errormsg) {
                // Failure keeps the user on this screen and explains the error in a warning
                // dialog.
                isProcessing = false;
                Logger.i(FRAG, "getWaveOrderList process fail" + "\n" + errormsg);
                setLoadingIndicator(false);

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The message is the caption for the error key, falling back to the raw error
                // text; the detail uses the key with ":INFO" appended.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));

                // OK only dismisses the dialog, so the user can change the selection or retry.
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
                return;

            }
        });
    }

}
