/*
 * Lets the operator choose an open inbound order in one of two ways: typing or scanning an id into
 * the input field and pressing enter, or picking it from a spinner filled with the open orders.
 * Both paths build an order key from the warehouse and owner ids in the INBOUND preferences and
 * pass it to the presenter for validation. The presenter calls back into this view to toggle the
 * progress dialog, show warnings, refill the spinner or move on to the summary screen. Each
 * onResume asks the presenter to reload the list, so setPresenter must already have run by then.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary.InboundReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class InboundReceiptScanOpenOrderFragment extends BaseFragment2 implements InboundReceiptScanOpenOrderContract.View {

    /**
     * Set only through setPresenter, which the presenter's constructor calls; onResume and the
     * input listeners use it without a null check.
     */
    private InboundReceiptScanOpenOrderContract.Presenter mPresenter;

    private EditText et_input;
    private ImageView iv_keyboard;
    private Spinner spn_list;
    /**
     * Holds the id last picked from the spinner; the scan path uses its own local variable
     * instead.
     */
    private String orderId;
    private ProgressDialog progressDialog;

    private InputMethodManager imm;
    /**
     * Static and shared by every instance; reassigned in initView and again on each spinner pick.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;


    public static InboundReceiptScanOpenOrderFragment newInstance() {
        return new InboundReceiptScanOpenOrderFragment();
    }

    public InboundReceiptScanOpenOrderFragment() {
        progressDialog = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the presenter reloads the open-order list, so returning to this screen always
        // refreshes the spinner.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inbound_scan_open_order_fragment;
    }

    @Override
    protected void getList() {
        getInboundOrderList();
    }

    @Override
    public void setPresenter(@NonNull InboundReceiptScanOpenOrderContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        spn_list = (Spinner) rootView.findViewById(R.id.spin_select_po);

        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);


        et_input = (EditText) rootView.findViewById(R.id.et_input);

        // The field keeps focus for scanner input without popping up the soft keyboard, and the
        // keyboard icon toggles the keyboard on demand. This call needs API 21, hence the
        // TargetApi annotation.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.receipt.scaninboundorder", "rtnno"));
        et_input.requestFocus();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);


        iv_keyboard = (ImageView) rootView.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        et_input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The text is upper-cased before use, so "ab12" and "AB12" produce the same order
                // key.
                String orderId = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(event, keyCode)) {
                    // Empty input is ignored, so an enter press with nothing typed sends no
                    // request.
                    if (!Func.isEmptyStr(orderId)) {
                        InboundOrderKey inboundOrderKey = new InboundOrderKey();
                        inboundOrderKey.setOwnerId(sp_inbound.getString("ownid", ""));
                        inboundOrderKey.setWarehouseId(sp_inbound.getString("whid", ""));
                        inboundOrderKey.setOrderId(orderId);
                        mPresenter.validateInboundOrder(inboundOrderKey);
                    }
                }
                // Returning false leaves the key event unconsumed, so the field still handles it
                // normally.
                return false;
            }
        });
        setHasOptionsMenu(false);
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The message is used as a caption key and shown as-is when no caption exists; the key
        // with ":INFO" appended supplies the detail text.
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));

        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all the text lets the next scan replace the rejected id. Resetting the
                // spinner to the prompt entry clears the choice, and the position-0 guard keeps
                // that reset from starting another validation.
                et_input.selectAll();
                spn_list.setSelection(0);
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void getInboundOrderList() {
        mPresenter.getOpenInboundOrder(sp_inbound.getString("whid", ""), sp_inbound.getString("ownid", ""));
    }

    @Override
    public void showInboundOrderSummaryScreen(InboundOrderSummary inboundOrderSummaryList) {
        // Saves the upper-cased order id, two fresh flags and a new actbt value from Func.getUUID
        // for the following screens, each through its own apply.
        sp_inbound.edit().putString("orderid",inboundOrderSummaryList.getOrderId().toUpperCase()).apply();
        sp_inbound.edit().putBoolean("showUnplannedItemConfirm", true).apply();
        sp_inbound.edit().putBoolean("haveExpectedLocation", false).apply();
        sp_inbound.edit().putString("actbt", Func.getUUID()).apply();

        Logger.i("inbound actbt: "+sp_inbound.getString("actbt", ""));
        Intent intent=new Intent(getActivity(), InboundReceiptSummaryActivity.class);
        intent.putExtra("RECEIPTORDER_SUMMARY",inboundOrderSummaryList);
        startActivity(intent);
        // Finishing the host activity removes this selection screen from the back stack.
        getActivity().finish();
    }

    @Override

    public void refreshInboundOrderList(List<InboundOrderSummary> receiptOrderList) {

        // Index 0 holds a prompt caption, so each order sits one position later: with orders A and
        // B the spinner shows [prompt, A, B], and picking position 2 validates B.
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(Captions.getCaption("function.hht.dropdown.receipt.selectinboundorder", "iboid"));
        for (InboundOrderSummary inboundOrderSummary : receiptOrderList) {
            spinnerArray.add(inboundOrderSummary.getOrderId());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, spinnerArray);
        adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);

        spn_list.setAdapter(adapter);
        // The spinner starts on the prompt; the selection event for position 0 that can fire once
        // the listener is attached is ignored by the guard below.
        spn_list.setSelection(0);
        spn_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the prompt entry
                if (position != 0) {
                    orderId = spn_list.getSelectedItem().toString();

                    sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
                    sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

                    InboundOrderKey inboundOrderKey = new InboundOrderKey();
                    inboundOrderKey.setOwnerId(sp_inbound.getString("ownid", ""));
                    inboundOrderKey.setWarehouseId(sp_inbound.getString("whid", ""));
                    inboundOrderKey.setOrderId(orderId);
                    mPresenter.validateInboundOrder(inboundOrderKey);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // A new dialog is created only when none is showing, so overlapping loads reuse one
            // dialog; the two false arguments make it non-indeterminate and not cancelable by the
            // user.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), false, false);
            }
        } else {
            // Dismissal is skipped when no dialog was ever created.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The refresh item is made visible every time the menu is prepared.
        menu.findItem(R.id.menu_refresh).setVisible(true);
    }
}
