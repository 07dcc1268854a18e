/*
 * Shows one inbound order's id and two comments, and moves on to item scanning when Next is
 * pressed. Each resume calls the presenter's start, which hands back a summary. A non-null summary
 * fills the fields. With null, the fragment builds an order key from the inbound preferences and
 * asks the presenter to validate and load it; the presenter later calls showReceiptOrderSummary
 * again with the result. Loading and warning dialogs appear when the presenter asks for them.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.order_info;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item.InboundReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class InboundOrderInfoFragment extends BaseFragment2 implements InboundOrderInfoContract.View {
    /**
     * Used as the log tag.
     */
    public String CLASS = InboundOrderInfoFragment.class.getSimpleName();
    /**
     * Set by the presenter's constructor through setPresenter; onResume uses it, so the presenter
     * must exist before the fragment resumes.
     */
    private InboundOrderInfoContract.Presenter mPresenter;
    /**
     * The last summary shown, replaced on each call with a non-null summary.
     */
    private InboundOrderSummary mInboundOrderSummary;
    private ProgressDialog progressDialog;

    private Button btn_next;
    private TextView orderId, comment1, comment2;
    // Common
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    public static InboundOrderInfoFragment newInstance() {
        return new InboundOrderInfoFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; after a successful load the presenter keeps the summary, so later
        // resumes redraw it without loading again.
        mPresenter.start();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_inbound_order_receipt_info;
    }
    @Override
    protected void getList() {
    }
    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Set SharedPreferences
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        // sp_inbound must be set before showReceiptOrderSummary runs with null, because that path
        // reads it.
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        comment1 = (TextView) view.findViewById(R.id.comment1);
        comment2 = (TextView) view.findViewById(R.id.comment2);
        orderId = (TextView) view.findViewById(R.id.tv_order_data);

        btn_next = (Button) view.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.button_green);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next goes straight to scanning and finishes the host activity, so this screen
                // does not stay on the back stack.
                showScanItemScreen();
            }
        });

        setHasOptionsMenu(false);
    }
    @Override
    public void showReceiptOrderSummary(InboundOrderSummary summary) {
        Logger.i(CLASS, "showReceiptOrderSummary start....");
        // For example, stored ownid "O1", whid "W1" and orderid "R100" give the key (O1, W1,
        // R100); any missing entry becomes "".
        if(summary == null){
            // No summary given: request it for the stored owner, warehouse and order
            InboundOrderKey inboundOrderKey = new InboundOrderKey();
            inboundOrderKey.setOwnerId(sp_inbound.getString("ownid", ""));
            inboundOrderKey.setWarehouseId(sp_inbound.getString("whid", ""));
            inboundOrderKey.setOrderId(sp_inbound.getString("orderid", ""));

            // The load runs asynchronously; the presenter later calls back either with a summary,
            // which takes the else branch, or with a warning.
            mPresenter.getValidateReceiptOrderSummary(inboundOrderKey);
        }else{
            mInboundOrderSummary = summary;
            orderId.setText(mInboundOrderSummary.getOrderId());
            comment1.setText(mInboundOrderSummary.getComment1());
            comment2.setText(mInboundOrderSummary.getComment2());
        }
    }
    @Override
    public void showWarningMessage(String messageId) {

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(this.getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(messageId, messageId));
        // The detail text uses the message id plus ":INFO", so "x.y" looks up "x.y:INFO".
        dialog_box_warning.setContent(Captions.getCaption(messageId + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_warning.dismiss();
            }
        });

        dialog_box_warning.show();
    }
    @Override
    public void setPresenter(@NonNull InboundOrderInfoContract.Presenter presenter) {
        // Throws NullPointerException if presenter is null.
        mPresenter = Preconditions.checkNotNull(presenter);
    }
    public void showScanItemScreen() {

        Intent intent = new Intent(getContext(), InboundReceiptScanItemActivity.class);
        startActivity(intent);
        // Finishing the host activity removes the order-info screen once scanning starts.
        getActivity().finish();
    }
    @Override
    public void setLoadingIndicator(boolean active) {

        if (active) {
            // This ProgressDialog.show overload makes an indeterminate, non-cancelable dialog; it
            // is kept so a later call with false can dismiss it.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.message_loading_data), true);
        } else {
            // A call with false before any call with true does nothing, because the field is still
            // null.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
