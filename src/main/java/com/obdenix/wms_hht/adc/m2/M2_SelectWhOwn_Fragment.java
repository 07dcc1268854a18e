/*
 * Lets the user pick a warehouse and, for every action type except location inventory inquiry, an
 * owner. It then opens the screen that the action code given at creation leads to. onCreate maps
 * the action code to a target fragment and starts the server calls that fill the spinners,
 * preselecting the entries saved last time in the common preferences. Spinner listeners enable the
 * confirm button only when each needed spinner is past the placeholder at position 0. On confirm,
 * label-printing actions first fetch printers for the chosen warehouse and go on only if one
 * exists; other actions save the choices to the common preferences and Pubvar and open the target
 * at once.
 */
package com.obdenix.wms_hht.adc.m2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.vo.Owner;
import com.obdenix.wms_hht.adc.vo.Warehouse;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class M2_SelectWhOwn_Fragment extends M2BaseFragment {
    /**
     * Serves both as the log tag and as the argument key under which newInstance stores the action
     * code and onCreate reads it back.
     */
    private static String FRAG = M2_SelectWhOwn_Fragment.class.getSimpleName();

    private Spinner mWhs, mOwn;
    private Button mConfirmButton;
    private Fragment targetFragment;
    private String actionType;
    private ImageView iv_close;

    //region ========================== Initialization =========================
    public M2_SelectWhOwn_Fragment() {
    }

    /**
     * The action code stored here decides the target screen, whether an owner must be chosen, and
     * whether printers are fetched on confirm.
     */
    public static M2_SelectWhOwn_Fragment newInstance(String actionType) {
        M2_SelectWhOwn_Fragment fragment = new M2_SelectWhOwn_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(M2_SelectWhOwn_Fragment.FRAG, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The checks below call equalsIgnoreCase on this value, so they expect the non-null
            // code passed to newInstance.
            this.actionType = (String) getArguments().getSerializable(M2_SelectWhOwn_Fragment.FRAG);

            // Inventory inquiries open their screens with an empty argument, while each of the six
            // label-printing codes passes its own code on to the print-data screen; any other code
            // leaves targetFragment unset.
            if (actionType.equalsIgnoreCase(MenuType.LocInvInq.getCode())) {
                targetFragment = M2_LocInvInquiry_Fragment.newInstance("");
            } else if (actionType.equalsIgnoreCase(MenuType.ItmInvInq.getCode())) {
                targetFragment = M2_ItemInvInquiry_Fragment.newInstance("");
            } else if (actionType.equalsIgnoreCase(MenuType.PrintItmLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintCartonLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintSpmSlipLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintWaveSpmSlipLabel.getCode())
                    || actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintBulkPickLabel.getCode())) {
                targetFragment = M2_InputPrintData_Fragment.newInstance(actionType);
            }
            // Location inventory inquiry needs no owner, so its owner list is never requested and
            // nothing in this class fills the owner spinner.
            getWarehouseList();
            if (!actionType.equalsIgnoreCase(MenuType.LocInvInq.getCode())){
                getOwnerList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获得仓库列表
     *
     */
    public void getWarehouseList() {
        // Requests the warehouse list from the profile's base url plus the warehouse endpoint.
        // Only a success handler is given, so nothing in this method fills mWhs if the call does
        // not succeed.
        Logger.i(FRAG, "getWarehouseList start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.WAREHOUSE);

        final List<Warehouse> warehouseList = new ArrayList<Warehouse>();
        // Position 0 holds a captioned placeholder with an empty second field; the listeners and
        // confirm checks treat position 0 as nothing chosen.
        warehouseList.add(new Warehouse(Captions.getCaption("function.hht.common.selectwarehouse", "Warehouse"), ""));

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject resob) {
                SharedPreferences.Editor editor = BaseActivity.sp_basic.edit();

                // The data is cast unchecked to a map whose "whList" entry is a list of string
                // maps keyed "whid" and "whnm".
                Map<String, List<Map<String, String>>> whs = (Map<String, List<Map<String, String>>>) resob.getData();
                List<Map<String, String>> whsList = whs.get("whList");

                // Caches the raw server list as JSON in the basic preferences under "whsList",
                // replacing any earlier copy; apply commits to memory at once and writes to disk
                // in the background.
                editor.putString("whsList", gson.toJson(whsList));
                Logger.i(FRAG, "whsList: " + whsList.toString());
                editor.apply();

                // Set Spinner
                int listIndex = 1;
                // listIndex starts at 1 because the placeholder takes position 0, so it always
                // equals the spinner position of the entry being added. lastSelectwarehouse stays
                // 0 when no id matches the saved "whid". Example: with three warehouses and the
                // saved id equal to the second, the entries take positions 1 to 3 and 2 is
                // selected. If several ids match case-insensitively, the last one wins.
                int lastSelectwarehouse = 0;
                SharedPreferences sp_common = getSharedPreferences(SharedPreferencesMain.COMMON.getCode());
                for (Map<String, String> data : whsList) {
                    Warehouse warehouse = new Warehouse(data.get("whid"), data.get("whnm"));
                    warehouseList.add(warehouse);
                    if (sp_common.getString("whid", "").equalsIgnoreCase(data.get("whid"))) {
                        lastSelectwarehouse = listIndex;
                    }
                    listIndex += 1;
                }
                ArrayAdapter<Warehouse> whs_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, warehouseList);
                whs_Adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                mWhs.setAdapter(whs_Adapter);
                // Preselecting the remembered warehouse spares a returning user the pick; the
                // selection is reported to the listener set in initView, which recomputes the
                // button state.
                mWhs.setSelection(lastSelectwarehouse);
            }
        });
    }

    /**
     * 获得货主列表
     *
     */
    public void getOwnerList() {
        // Follows the same pattern as getWarehouseList for owners: "ownerList" entries keyed
        // "ownid" and "ownnm" are cached under "ownList", and the entry matching the saved "ownid"
        // is preselected.
        Logger.i(FRAG, "getOwnerList start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.OWNER);

        final List<Owner> list2 = new ArrayList<Owner>();
        list2.add(new Owner(Captions.getCaption("function.hht.common.selectowner", "Owner"), ""));

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject resob) {
                SharedPreferences.Editor editor = BaseActivity.sp_basic.edit();
                Map<String, List<Map<String, String>>> owns = (Map<String, List<Map<String, String>>>) resob.getData();
                List<Map<String, String>> ownsList = owns.get("ownerList");

                editor.putString("ownList", gson.toJson(ownsList));
                Logger.i(FRAG, "ownList: " + ownsList.toString());
                editor.apply();

                // As with warehouses, listIndex tracks the spinner position past the placeholder,
                // and no match leaves position 0 selected.
                int listIndex = 1;
                int lastSelectOwn = 0;
                // Set Spinner
                SharedPreferences sp_common = getSharedPreferences(SharedPreferencesMain.COMMON.getCode());
                for (Map<String, String> data : ownsList) {
                    Owner owner = new Owner(data.get("ownid"), data.get("ownnm"));
                    list2.add(owner);
                    if (sp_common.getString("ownid", "").equalsIgnoreCase(data.get("ownid"))) {
                        lastSelectOwn = listIndex;
                    }
                    listIndex += 1;
                }
                ArrayAdapter<Owner> own_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, list2);
                own_Adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                mOwn.setAdapter(own_Adapter);
                mOwn.setSelection(lastSelectOwn);
            }
        });
    }
    //endregion

    //region ========================== Implements from BaseFragment =========================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected int getLayoutId() {
        return com.obdenix.wms_hht.R.layout.m2_select_wh_own_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The close icon finishes the whole host activity rather than only removing this fragment.
        iv_close = view.findViewById(com.obdenix.wms_hht.R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mWhs = view.findViewById(com.obdenix.wms_hht.R.id.spin_select_wharehouse);
        mOwn = view.findViewById(com.obdenix.wms_hht.R.id.spin_select_owner);

        // Runs on each warehouse selection. The button is enabled only with a real warehouse plus
        // either a real owner or the location inquiry action, which has no owner. Example:
        // warehouse at position 2, owner at 0, item label printing gives a disabled button.
        mWhs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 若[是否需要选取Owner]的状态值为true时, 需确认是否有选取Warehouse和Owner, 否则须确认是否选取Warehouse
                if (mWhs.getSelectedItemPosition() > 0) {
                    if (mOwn.getSelectedItemPosition() > 0 || (actionType.equalsIgnoreCase(MenuType.LocInvInq.getCode()))) {
                        mConfirmButton.setAlpha(1);
                        mConfirmButton.setEnabled(true);
                    } else {
                        mConfirmButton.setAlpha(.2f);
                        mConfirmButton.setEnabled(false);
                    }
                } else {
                    mConfirmButton.setAlpha(.2f);
                    mConfirmButton.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hiding the owner spinner matches onCreate skipping getOwnerList for this action.
        if (actionType.equalsIgnoreCase(MenuType.LocInvInq.getCode())){
            mOwn.setVisibility(View.GONE);
        }
        // This check has no location-inquiry exception; for that action the owner spinner is
        // hidden and never filled.
        mOwn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 若[是否需要选取Owner]的状态值为true时, 需确认是否有选取Warehouse和Owner, 否则须确认是否选取Warehouse
                if (mWhs.getSelectedItemPosition() > 0 && mOwn.getSelectedItemPosition() > 0) {
                    mConfirmButton.setAlpha(1);
                    mConfirmButton.setEnabled(true);
                } else {
                    mConfirmButton.setAlpha(.2f);
                    mConfirmButton.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Assigned after both spinner listeners are attached; those listeners read the field only
        // when they fire, not when they are attached.
        mConfirmButton = view.findViewById(com.obdenix.wms_hht.R.id.function_common_button_ok);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the enable rules at click time: position 0, or an item whose text is
                // empty, ends the click without action.
                if (actionType.equalsIgnoreCase(MenuType.LocInvInq.getCode())) {
                    if (mWhs.getSelectedItem().toString().isEmpty() || mWhs.getSelectedItemPosition() == 0) {
                        return;
                    }
                } else {
                    if (mWhs.getSelectedItem().toString().isEmpty() ||  mOwn.getSelectedItem().toString().isEmpty() || mWhs.getSelectedItemPosition() == 0 || mOwn.getSelectedItemPosition() == 0) {
                        return;
                    }
                }

                // Check if the action is one of the label printing actions
                if (actionType.equalsIgnoreCase(MenuType.PrintItmLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintSpmSlipLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintWaveSpmSlipLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintCartonLabel.getCode()) || actionType.equalsIgnoreCase(MenuType.PrintBulkPickLabel.getCode()) ||
                actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode()) ){
                    // Printing actions need a printer for the warehouse before going on, so the
                    // Pubvar update and navigation happen in getPrinterList's success path, and
                    // the choices are not written to the common preferences on this path.
                    getPrinterList();
                } else {
                    // Saving "whid" and "ownid" here is what lets getWarehouseList and
                    // getOwnerList preselect these entries next time; Pubvar receives the same ids
                    // for the next screen.
                    SharedPreferences sp_common = getSharedPreferences(SharedPreferencesMain.COMMON.getCode());
                    sp_common.edit().putString("whid", ((Warehouse) mWhs.getSelectedItem()).getWarehouseId()).apply();
                    Pubvar.setWhid(((Warehouse) mWhs.getSelectedItem()).getWarehouseId());
                    if (!actionType.equalsIgnoreCase(MenuType.LocInvInq.getCode())){
                            Pubvar.setOwnid(((Owner) mOwn.getSelectedItem()).getOwnerId());
                            sp_common.edit().putString("ownid", ((Owner) mOwn.getSelectedItem()).getOwnerId()).apply();
                    }
                    // Opens the fragment built in onCreate for this action code.
                    addFragmentWithAnim((BaseFragment) targetFragment);
                }
            }
        });

    }


    /**
     * 取得打印機列表
     */
    public void getPrinterList() {
        // isProcessing blocks repeated taps while a request runs; both callbacks clear it and hide
        // the loading indicator, so a later tap can retry after either result.
        if (isProcessing) return;

        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        // Printers are requested only by the selected warehouse's id; the owner plays no part in
        // the query.
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(((Warehouse)mWhs.getSelectedItem()).getWarehouseId());

        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                // The result is stored in the static M2_Activity.ptList before the size check, so
                // even an empty list replaces the earlier value.
                M2_Activity.ptList = printerResultList;

                // An empty list shows a warning that cannot be cancelled and keeps the user on
                // this screen; Pubvar changes only when at least one printer was returned.
                if (M2_Activity.ptList.size() == 0) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message_hht_alert_common_printernotfound", "No printer"));
                    dialog_box_warning.setContent(Captions.getCaption("message_hht_alert_common_printernotfound:INFO", "No Printer"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                } else {
                    Pubvar.setWhid(((Warehouse)mWhs.getSelectedItem()).getWarehouseId());
                    // The Owner cast relies on the owner spinner being filled, as it is for every
                    // printing action, since only location inquiry skips getOwnerList.
                    Pubvar.setOwnid(((Owner)mOwn.getSelectedItem()).getOwnerId());
                    addFragmentWithAnim((BaseFragment) targetFragment);
                }
                // On success the flag and indicator are cleared after the dialog is shown or
                // navigation starts; on failure they are cleared before the dialog.
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
            }

            @Override
            public void onFailure(String errormsg) {
                // A failed call shows the same "no printer" warning as an empty list, and the
                // error text goes only to the log.
                Logger.i(FRAG, "getPrinterList process fail\n" + errormsg);
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message_hht_alert_common_printernotfound", "No printer"));
                dialog_box_warning.setContent(Captions.getCaption("message_hht_alert_common_printernotfound:INFO", "No Printer"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        });
    }

    //endregion
}
