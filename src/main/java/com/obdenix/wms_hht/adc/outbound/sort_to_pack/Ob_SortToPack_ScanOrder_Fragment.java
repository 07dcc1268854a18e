/*
 * Lets the user pick or scan one outbound order in the current sort-to-pack wave, then hands that
 * order to Ob_SortToPack_Activity. The order list comes either from JSON passed in the fragment
 * arguments or from the repository, queried with the warehouse, owner and wave ids stored in
 * BaseActivity.sp_sorttopack. handleShowOrderList fills the spinner and wires the scan field, and
 * both paths end in validateOrder. validateOrder sends the order id through the same repository
 * call and, on success, saves the order and shipment ids back to those preferences. getList and
 * validateOrder share the isProcessing flag, so only one request runs at a time, and each shows a
 * warning dialog on failure.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.vo.DropdownListPairObject;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Ob_SortToPack_ScanOrder_Fragment extends BaseFragment {

    private static String FRAG = Ob_SortToPack_ScanOrder_Fragment.class.getSimpleName();

    private Spinner spn_so;
    private TextView tv_wvid;
    private EditText et_input;
    /**
     * Key of the order last picked from the spinner; it is only written and passed on to
     * validateOrder.
     */
    private String ordno = "";

    private ImageView iv_keyboard;
    InputMethodManager imm;

    /**
     * Serialized ArrayList of PackingOrderSummary; when empty or absent, initView fetches the list
     * instead.
     */
    private String json;

    /**
     * Stores the JSON under "json"; onCreate reads the same key back, so the two must stay in
     * step.
     */
    public static Ob_SortToPack_ScanOrder_Fragment newInstance(String json) {
        Ob_SortToPack_ScanOrder_Fragment fragment = new Ob_SortToPack_ScanOrder_Fragment();
        Bundle args = new Bundle();
        args.putSerializable("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            json = (String) getArguments().getSerializable("json");
        }
    }

    @Override
    public void onResume() {
        // The first resume after creation is skipped, because initView has already parsed or
        // fetched the list; the flag is then cleared, so every later resume reloads.
        if (!isOnCreate) {
            getList();
        }
        isOnCreate = false;
        super.onResume();
    }

    @Override
    protected void getList() {

        // Drops the call while a request is in flight, so repeated resumes or refreshes cannot
        // overlap; each callback branch clears the flag.
        if (isProcessing) {
            return;
        }
        isProcessing = true;

        Logger.i(FRAG, "getList() start");
        setLoadingIndicator(true);

        Outbound_SortToPackRepository repository = Injection.provideOutboundSortToPackRepository(mActivity);

        String whid = BaseActivity.sp_sorttopack.getString("whid", "");
        String ownid = BaseActivity.sp_sorttopack.getString("ownid", "");
        String wave = BaseActivity.sp_sorttopack.getString("wvid", "");

        // The wave id goes in as the third request value; validateOrder reuses this request type
        // with an order id in that slot.
        OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValues = new OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues(whid, ownid, wave);

        repository.validateWaveOrOrderForSorting(requestValues, new Outbound_SortToPackDataSource.ValidateWaveOrOrderForSortingCallback() {
            @Override
            public void onSuccess(List<PackingOrderSummary> packingOrderSummaryList) {
                // The spinner is rebuilt before the flag clears, so a scan cannot start validation
                // against a list that is still being replaced.
                handleShowOrderList(packingOrderSummaryList);
                isProcessing = false;
                setLoadingIndicator(false);
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG, "getWaveOrderList process fail\n" + errormsg);
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The error text is used as a caption key, falling back to the raw text; the
                // detail line looks up the same key with ":INFO" appended.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });
    }

    @Override
    @TargetApi(21)
    protected void initView(View view, Bundle savedInstanceState) {

        spn_so = (Spinner) view.findViewById(R.id.spin_select_so);
        tv_wvid = (TextView) view.findViewById(R.id.tv_wvid);
        tv_wvid.setText(Captions.getCaption("function.hht.caption.sorttopack.waveid") + ": " + BaseActivity.sp_sorttopack.getString("wvid", ""));
        tv_wvid.setVisibility(View.VISIBLE);
        et_input = (EditText) view.findViewById(R.id.et_input);
        // Focus stays on the input without popping up the soft keyboard, so scanned text lands
        // there; the keyboard icon below shows it on demand.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.sorttopack.scanoutboundorder", ""));
        et_input.requestFocus();
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the soft keyboard each time the icon is tapped.
                imm.toggleSoftInput(2, 0);
            }
        });

        // Prefers the list handed in by the caller and only goes to the repository when none was
        // given.
        if(!Func.isEmptyStr(json)){
            // An anonymous TypeToken keeps the generic ArrayList<PackingOrderSummary> type, which
            // Gson needs to build typed elements.
            Type listOfMyClassObject = new TypeToken<ArrayList<PackingOrderSummary>>() {}.getType();
            List<PackingOrderSummary> workqueueOrderList = gson.fromJson(json, listOfMyClassObject);
            handleShowOrderList(workqueueOrderList);
        }else {
            getList();
        }
    }

    public void handleShowOrderList(List<PackingOrderSummary> packingOrderSummaryList) {

        // Called on every list load, so each call replaces the earlier key listener rather than
        // adding another one.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Scanned or typed text is upper-cased before validation; for example, "so123" is
                // sent as "SO123".
                String input = et_input.getText().toString().toUpperCase(); //scan value

                // Validates only on an Enter key with non-empty text; returning false leaves the
                // key event to default handling.
                if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input))
                    validateOrder(input);
                return false;
            }
        });

        List<DropdownListPairObject> list = new ArrayList<DropdownListPairObject>();
        // Position 0 is a caption placeholder with an empty key, so two orders give three entries,
        // with the orders at positions 1 and 2.
        list.add(new DropdownListPairObject(Captions.getCaption("function.hht.dropdown.sorttopack.selectoutboundorder", "ScanOutboundOrder"), ""));
        for (PackingOrderSummary workqueue : packingOrderSummaryList) {
            // Each entry pairs the order number with the shipment status turned into a string;
            // getKey on the selected entry later yields the order number.
            DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(workqueue.getOrderNumber(), workqueue.getShipmentStatus() + "");
            list.add(dropdownListPairObject);
        }

        ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<DropdownListPairObject>(mActivity, android.R.layout.simple_spinner_item, list);
        so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spn_so.setAdapter(so_Adapter);

        // Selecting the placeholder makes the spinner show the prompt; the listener ignores
        // position 0, so an initial selection event triggers no validation.
        spn_so.setSelection(0);
        spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0)
                    return;

                ordno = ((DropdownListPairObject) spn_so.getSelectedItem()).getKey();
                validateOrder(ordno);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Validates one order and, on success, moves to the sort screen; it is blocked while getList
     * or an earlier validation is still running.
     */
    public void validateOrder(final String soid){

        if (isProcessing) {
            return;
        }
        isProcessing = true;

        Logger.i(FRAG, "validateOrder() start");
        setLoadingIndicator(true);

        Outbound_SortToPackRepository repository = Injection.provideOutboundSortToPackRepository(mActivity);

        String whid = BaseActivity.sp_sorttopack.getString("whid", "");
        String ownid = BaseActivity.sp_sorttopack.getString("ownid", "");

        // Same request type as getList, but the order id takes the place of the wave id.
        OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValues = new OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues(whid, ownid, soid);

        repository.validateWaveOrOrderForSorting(requestValues, new Outbound_SortToPackDataSource.ValidateWaveOrOrderForSortingCallback() {
            @Override
            public void onSuccess(List<PackingOrderSummary> packingOrderSummaryList) {
                setLoadingIndicator(false);
                isProcessing = false;
                // The chosen order and the shipment id of the first returned summary are saved for
                // the next screen, which reads them from the same preferences.
                BaseActivity.sp_sorttopack.edit().putString("ordno",soid).apply();
                BaseActivity.sp_sorttopack.edit().putString("spid", packingOrderSummaryList.get(0).getShipmentId()).apply();
                Intent intent2 = new Intent(mActivity, Ob_SortToPack_Activity.class);
                // The whole returned list travels as JSON in EXTRA_SO, and finishing the host
                // removes this step from the back stack.
                intent2.putExtra(Ob_SortToPack_Activity.EXTRA_SO, gson.toJson(packingOrderSummaryList));
                startActivity(intent2);
                mActivity.finish();
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG, "validateOrder process fail\n" + errormsg);
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sort_to_pack_scanorder_fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows the refresh item while this fragment is displayed.
        menu.findItem(R.id.menu_refresh).setVisible(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){}
}
