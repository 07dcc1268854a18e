/*
 * Shows a dropdown of open return order ids and a text field for scanning an order id. Either path
 * builds an InboundOrderKey from the warehouse and owner stored in the return preferences and asks
 * the presenter to validate it. On resume the presenter's start calls back into
 * getReturnOrderList, which loads the dropdown. A successful validation writes order details into
 * the return preferences, then opens the summary activity and finishes this one. A failure shows a
 * warning dialog whose OK button re-selects the typed text and resets the dropdown.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order;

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
import android.view.MenuItem;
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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary.ReturnReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnReceiptScanOpenOrderFragment extends BaseFragment2 implements ReturnReceiptScanOpenOrderContract.View {

    /**
     * Set only through setPresenter, which the presenter's constructor calls. Every user action
     * goes through it.
     */
    private ReturnReceiptScanOpenOrderContract.Presenter mPresenter;

    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_return;
    private EditText et_input;
    private Spinner spn_list;
    /**
     * Holds only the id last picked from the dropdown; scanned ids are not stored here.
     */
    private String orderId;
    private InputMethodManager imm;
    private ImageView iv_keyboard;
    /**
     * Stays null until the first loading request. After that it keeps the last dialog, even once
     * dismissed.
     */
    private ProgressDialog progressDialog = null;

    public static ReturnReceiptScanOpenOrderFragment newInstance() {
        return new ReturnReceiptScanOpenOrderFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the order list every time the fragment comes back to the foreground, through
        // start and then getReturnOrderList.
        mPresenter.start();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.return_scan_open_order_fragment;
    }

    /**
     * Hook from the base fragment. It reloads the list the same way start does.
     */
    @Override
    protected void getList() {
        getReturnOrderList();
    }

    @Override
    public void setPresenter(@NonNull ReturnReceiptScanOpenOrderContract.Presenter presenter) {
        // A null presenter throws NullPointerException here, instead of failing later on first
        // use.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {

        spn_list = (Spinner) view.findViewById(R.id.spin_select_po);
        sp_profile = this.getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_return = this.getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0);

        et_input = (EditText) view.findViewById(R.id.et_input);
        // Keeps the soft keyboard closed when the field gains focus, so scanner input lands here;
        // the keyboard opens only through the iv_keyboard toggle. This call needs API 21, hence
        // the TargetApi annotation.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.receipt.scanreturnorder", "rtnno"));
        et_input.requestFocus();

        imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Also closes any keyboard that is already showing when the view is built.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Scanned or typed text is upper-cased, so "rt001" is sent as "RT001".
                String input = et_input.getText().toString().toUpperCase();
                // Only Enter with non-empty text triggers validation; other keys and an empty
                // field fall through untouched.
                if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input)) {

                    InboundOrderKey inboundOrderKey = new InboundOrderKey();
                    inboundOrderKey.setOwnerId(sp_return.getString("ownid", ""));
                    inboundOrderKey.setWarehouseId(sp_return.getString("whid", ""));
                    inboundOrderKey.setOrderId(input);

                    mPresenter.validateReturnOrder(inboundOrderKey);

                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        setHasOptionsMenu(false);
    }

    @Override
    public void showWarningMessage(final String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The message is used as a caption key, with itself as the fallback text. Its detail line
        // comes from the same key plus ":INFO", for example "X" gives "X:INFO".
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting all the text lets the next scan replace the rejected id.
                et_input.selectAll();
                // Returns the dropdown to the placeholder. The pos == 0 check in the item listener
                // stops this from validating again.
                spn_list.setSelection(0);
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void getReturnOrderList() {
        mPresenter.getOpenReturnOrder(sp_return.getString("whid", ""), sp_return.getString("ownid", ""));
    }

    @Override
    public void showReturnOrderSummaryScreen(InboundOrderSummary summary) {
        // The id is stored upper-cased, whatever case the summary carries. The flags and the fresh
        // "actbt" UUID are written for each order opened, so every opening gets a new actbt value.
        sp_return.edit().putString("orderid", summary.getOrderId().toUpperCase()).apply();
        sp_return.edit().putBoolean("showUnplannedItemConfirm", true).apply();
        sp_return.edit().putBoolean("haveExpectedLocation", false).apply();
        sp_return.edit().putString("actbt", Func.getUUID()).apply();
        Logger.i("inbound actbt: " + sp_return.getString("actbt", ""));

        Intent intent = new Intent(getActivity(), ReturnReceiptSummaryActivity.class);
        intent.putExtra("RETURNORDER_SUMMARY", summary);
        startActivity(intent);
        // Finishing here means going back from the summary does not return to this screen.
        getActivity().finish();
    }


    @Override
    public void refreshReturnOrderList(List<InboundOrderSummary> returnOrderList) {
        // Index 0 is a placeholder caption, so order positions shift by one. For orders [A, B] the
        // list is [placeholder, A, B], and picking B gives pos 2. An empty result leaves only the
        // placeholder.
        List<String> tempList = new ArrayList();
        tempList.add(Captions.getCaption("function.hht.dropdown.return.selectreturnorder", "returnid"));
        for (InboundOrderSummary summary : returnOrderList) {
            tempList.add(summary.getOrderId());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, tempList);
        arrayAdapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spn_list.setAdapter(arrayAdapter);
        spn_list.setSelection(0);

        spn_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Skips the placeholder. A spinner also reports its initial selection after an
                // adapter is set, and this early return stops that from validating automatically.
                if (pos == 0) return;
                // The id is taken from the dropdown text as shown, without the upper-casing
                // applied to scanned input.
                orderId = spn_list.getSelectedItem().toString();
                sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
                sp_return = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0);

                InboundOrderKey inboundOrderKey = new InboundOrderKey();
                inboundOrderKey.setOwnerId(sp_return.getString("ownid", ""));
                inboundOrderKey.setWarehouseId(sp_return.getString("whid", ""));
                inboundOrderKey.setOrderId(orderId);

                mPresenter.validateReturnOrder(inboundOrderKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // A new dialog is created only when none is showing, so two back-to-back loading
            // requests do not stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(this.getContext(),
                        "", this.getContext().getString(R.string.loading), false, false);
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_refresh);
        item.setVisible(true);
        return;
    }


}
