/*
 * Displays a return order's summary and sends the user to the bulk or pieces scan screen. On each
 * resume the fragment calls the presenter's start, which hands the presenter's summary back to
 * showReturnOrderSummary. When that summary is null, the fragment builds a key from the saved
 * return preferences and asks the presenter to validate it. The presenter's success callback then
 * calls showReturnOrderSummary again with the result. The input mode is kept both as the toggle
 * button's caption and as the "isbulkinput" flag, and the start button reads the caption to choose
 * a screen. showReturnOrderSummary and the click handlers use the views and preferences that
 * initView sets, so initView has to have run first.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item.ReturnReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

/**
 * Shows the summary of a return order and lets the user choose bulk or pieces input before receiving.
 */
public class ReturnReceiptSummaryFragment extends BaseFragment2 implements ReturnReceiptSummaryContract.View {
    /**
     * Log tag passed to Logger in showReturnOrderSummary.
     */
    public String CLASS = ReturnReceiptSummaryFragment.class.getSimpleName();

    private Button mStartButton;
    private Button btn_piece_input_mode;
    private ProgressDialog progressDialog;

    private ReturnReceiptSummaryContract.Presenter mPresenter;
    /**
     * Set only when showReturnOrderSummary receives a non-null summary; while it is null the start
     * button does nothing.
     */
    private InboundOrderSummary mInboundOrderSummary;

    private ImageView iv_progressbar_summary;
    private TextView tv_orderno;
    private TextView tv_customer;
    private TextView tv_total_item;
    private TextView tv_total_qty;

    public static SharedPreferences sp_profile;
    /**
     * Return-order preferences holding the input-mode flag, the onhand count, and the owner,
     * warehouse and order ids used to build the validation key; static, and reassigned on every
     * initView.
     */
    public static SharedPreferences sp_return;

    public static ReturnReceiptSummaryFragment newInstance() {
        return new ReturnReceiptSummaryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume asks the presenter for its summary again, so coming back to this screen
        // either redraws the totals or restarts validation.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull ReturnReceiptSummaryContract.Presenter presenter) {
        // Called from the presenter's constructor; a null presenter throws NullPointerException
        // here rather than later in onResume.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.return_summary_fragment;
    }

    @Override
    protected void getList() {

    }

    @Override
    public @Nullable void initView(View view, Bundle savedInstanceState) {
        // Mode 0 is Context.MODE_PRIVATE.
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_return = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0);

        iv_progressbar_summary = (ImageView) view.findViewById(R.id.iv_progressbar_summary);
        iv_progressbar_summary.setImageResource(R.drawable.inbound_summary_progress);

        tv_orderno = (TextView) view.findViewById(R.id.tv_order_data);
        tv_customer = (TextView) view.findViewById(R.id.tv_customer);
        tv_total_item = (TextView) view.findViewById(R.id.tv_total_item);
        tv_total_qty = (TextView) view.findViewById(R.id.tv_total_qty);

        btn_piece_input_mode = (Button)view.findViewById(R.id.btn_piece_input_mode);

        // A missing flag defaults to bulk, so the first visit shows Bulk Input.
        boolean isbulkinput = sp_return.getBoolean("isbulkinput", true);
        if(isbulkinput){
            btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"));
        }else{
            btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.piecesinput", "Pieces Input"));
        }
        // The toggle compares the caption text, not the stored flag. From Bulk Input it always
        // switches to Pieces Input. From Pieces Input it switches back only when the stored onhand
        // count is zero or absent; for example, onhand 3 shows a warning and leaves the mode
        // unchanged.
        btn_piece_input_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btn_piece_input_mode.getText().toString().equalsIgnoreCase(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"))){
                    btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.piecesinput", "Pieces Input"));
                    // The caption changes before the asynchronous apply, and the start button
                    // reads the caption, so the new mode takes effect at once.
                    sp_return.edit().putBoolean("isbulkinput", false).apply();
                }else{
                    if (sp_return.getInt("onhand", 0) > 0){
                        showWarningMessage(Captions.getCaption("function.hht.inbound.receipt.dropbeforebulk", "Drop all item before bulk input"));
                        return;
                    }
                    btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"));
                    sp_return.edit().putBoolean("isbulkinput", true).apply();
                }
            }
        });

        mStartButton = (Button) view.findViewById(R.id.function_hht_button_receipt_startreceive);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no summary yet, because validation is pending or failed, the click is
                // ignored.
                if (mInboundOrderSummary == null) {
                    return;
                }
                // The order info dialog appears only when the summary allows it and at least one
                // comment is not empty. A null comment also counts, because
                // "".equalsIgnoreCase(null) is false.
                if ((mInboundOrderSummary.isShowOrderInfo()) && (!"".equalsIgnoreCase(mInboundOrderSummary.getComment1()) || !"".equalsIgnoreCase(mInboundOrderSummary.getComment2()))) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
                    dialog_box_warning.setContent(mInboundOrderSummary.getComment1() + "\n\n" + mInboundOrderSummary.getComment2());
                    // Cancelling only dismisses the dialog, so the user stays on the summary; only
                    // OK moves on.
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            // Navigation waits until OK is pressed and then uses the same caption
                            // check as the path without a dialog.
                            if(btn_piece_input_mode.getText().toString().equalsIgnoreCase(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"))){
                                showScanItemScreen();
                            }else{
                                showPieceScanItemScreen();
                            }
                        }
                    });
                    dialog_box_warning.show();

                } else {
                    // No order info to show, so the screen is chosen straight away from the
                    // current caption.
                    if(btn_piece_input_mode.getText().toString().equalsIgnoreCase(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"))){
                        showScanItemScreen();
                    }else{
                        showPieceScanItemScreen();
                    }
                }
            }
        });

        setHasOptionsMenu(false);
    }

    @Override
    public void showReturnOrderSummary(InboundOrderSummary inboundOrderSummary) {
        Logger.i(CLASS, "showRetunrOrderSummary start....");
        // A null summary starts validation. Ids missing from the preferences become empty strings,
        // and the presenter calls back into this method with the response summary.
        if(inboundOrderSummary == null) {
            InboundOrderKey inboundOrderKey = new InboundOrderKey();

            inboundOrderKey.setOwnerId(sp_return.getString("ownid", ""));
            inboundOrderKey.setWarehouseId(sp_return.getString("whid", ""));
            inboundOrderKey.setOrderId(sp_return.getString("orderid", ""));

            mPresenter.getValidateReturnOrderSummary(inboundOrderKey);
        }else {
            mInboundOrderSummary = inboundOrderSummary;

            tv_orderno.setText(mInboundOrderSummary.getOrderId());
            tv_customer.setText(mInboundOrderSummary.getExternalPartyId() + " - " + mInboundOrderSummary.getExternalPartyName());
            // Both totals read pending/total; for example, 2 pending out of 5 items shows "2/5".
            tv_total_item.setText(mInboundOrderSummary.getPendingItems() + "/" + mInboundOrderSummary.getTotalItems());
            tv_total_qty.setText(mInboundOrderSummary.getPendingQuantity() + "/" + mInboundOrderSummary.getTotalQuantity());
        }
    }

    @Override
    public void showWarningMessage(String message) {
        // The message doubles as caption key and fallback text; the content is looked up under the
        // message plus ":INFO".
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_warning.dismiss();
            }
        });

        dialog_box_warning.show();
    }

    /**
     * Opens the bulk scan screen and finishes the host activity, so going back does not return to
     * this summary.
     */
    public void showScanItemScreen() {
        Intent intent = new Intent(getContext(), ReturnReceiptScanItemActivity.class);
        Logger.i("wwww");
        startActivity(intent);
        Logger.i("eeee");
        getActivity().finish();
    }

    /**
     * Same as showScanItemScreen but opens the pieces scan screen.
     */
    public void showPieceScanItemScreen() {
        Intent intent = new Intent(getContext(), ReturnReceiptPieceScanItemActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Each true call makes a new dialog and overwrites the reference, so a later false
            // dismisses only the latest one.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }
}
