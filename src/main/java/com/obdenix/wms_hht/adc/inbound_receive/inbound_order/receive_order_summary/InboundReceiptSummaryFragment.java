/*
 * Shows an inbound order's summary (order id, vendor, pending/total items and quantity) and lets
 * the user pick bulk or piece input before receiving starts. On each resume the fragment asks the
 * presenter to start, and the presenter calls back showReceiptOrderSummary. A null summary makes
 * the fragment build an order key from the inbound preferences and ask the presenter to validate
 * it; the fetched summary comes back through the same method. The input mode lives both in the
 * toggle button's caption and in the "isbulkinput" preference. Start reads the caption to decide
 * which scan activity to open, then finishes the host activity.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item.InboundReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

/**
 * Shows the receipt order summary and lets the user choose the input mode and start receiving.
 */
public class InboundReceiptSummaryFragment extends BaseFragment2 implements InboundReceiptSummaryContract.View {
    /**
     * Used as the log tag in showReceiptOrderSummary.
     */
    public String CLASS =  InboundReceiptSummaryFragment.class.getSimpleName();
    private InboundReceiptSummaryContract.Presenter mPresenter;
    /**
     * Stays null until showReceiptOrderSummary receives a non-null summary, and the Start button
     * ignores taps until then.
     */
    private InboundOrderSummary mInboundOrderSummary;
    private Button mStartButton;
    private TextView tv_orderno, tv_vendor, tv_total_item, tv_total_qty;
    private ImageView iv_progressbar_summary;
    private ProgressDialog progressDialog;
    private Button btn_piece_input_mode;
    /**
     * Static, so every instance shares them; they are assigned in initView, which must run before
     * showReceiptOrderSummary reads sp_inbound.
     */
    public static SharedPreferences sp_profile, sp_inbound;

    public static InboundReceiptSummaryFragment newInstance() {
        return new InboundReceiptSummaryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start re-delivers the summary the presenter was built with, so when that summary is
        // null, every resume triggers a fresh validation request.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull InboundReceiptSummaryContract.Presenter presenter) {
        // Preconditions throws a NullPointerException here if the presenter is null.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inbound_summary_fragment;
    }

    @Override
    protected void getList() {
    }

    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        iv_progressbar_summary = view.findViewById(R.id.iv_progressbar_summary);
        iv_progressbar_summary.setImageResource(R.drawable.inbound_summary_progress);

        tv_orderno = view.findViewById(R.id.tv_order_data);
        tv_vendor = view.findViewById(R.id.tv_vendor);
        tv_total_item = view.findViewById(R.id.tv_total_item);
        tv_total_qty = view.findViewById(R.id.tv_total_qty);

        btn_piece_input_mode = view.findViewById(R.id.btn_piece_input_mode);
        // With no stored value the default is true, so a first run shows bulk mode.
        if(sp_inbound.getBoolean("isbulkinput", true))
            btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"));
        else
            btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.piecesinput", "Pieces Input"));

        btn_piece_input_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current mode is read from the button caption, not the preference, by a
                // case-insensitive match against the localized bulk caption.
                if (btn_piece_input_mode.getText().toString().equalsIgnoreCase(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"))) {
                    btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.piecesinput", "Pieces Input"));
                    sp_inbound.edit().putBoolean("isbulkinput", false).apply();
                }
                else {
                    // Switching back to bulk is refused while the stored "onhand" count is
                    // positive; for example, onhand 3 shows the warning and the mode stays at
                    // pieces input.
                    if (sp_inbound.getInt("onhand", 0) > 0) {
                        showWarningMessage(Captions.getCaption("function.hht.inbound.receipt.dropbeforebulk", "Drop all item before bulk input"));
                        return;
                    }
                    btn_piece_input_mode.setText(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input"));
                    sp_inbound.edit().putBoolean("isbulkinput", true).apply();
                }
            }
        });

        mStartButton = view.findViewById(R.id.function_hht_button_receipt_startreceive);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a summary has been loaded.
                if (mInboundOrderSummary == null)
                    return;
                // The order info dialog appears only when the summary's flag is set and at least
                // one comment differs from the empty string; otherwise the matching scan screen
                // opens straight away.
                if(mInboundOrderSummary.isShowOrderInfo() && (!"".equalsIgnoreCase(mInboundOrderSummary.getComment1()) || !"".equalsIgnoreCase(mInboundOrderSummary.getComment2()))) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
                    dialog_box_warning.setContent(mInboundOrderSummary.getComment1()+"\n\n"+mInboundOrderSummary.getComment2());
                    // Cancelling only closes the dialog; the scan screen opens only through the OK
                    // button.
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                            // Applies the same caption check as the direct path below, so both
                            // paths open the same screen for a given mode.
                            if (btn_piece_input_mode.getText().toString().equalsIgnoreCase(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input")))
                                showScanItemScreen();
                            else
                                showPieceScanItemScreen();
                        }
                    });
                    dialog_box_warning.show();
                } else {
                    if (btn_piece_input_mode.getText().toString().equalsIgnoreCase(Captions.getCaption("function.hht.inbound.receipt.bulkinput", "Bulk Input")))
                        showScanItemScreen();
                    else
                        showPieceScanItemScreen();
                }
            }
        });
        setHasOptionsMenu(false);
    }

    @Override
    public void showReceiptOrderSummary(InboundOrderSummary inboundOrderSummary) {
        Logger.i(CLASS, "showReceiptOrderSummary start....");
        // With no summary, the key is rebuilt from the stored owner, warehouse and order ids;
        // missing entries become empty strings. The presenter later calls back here with the
        // fetched summary.
        if (inboundOrderSummary == null) {
            InboundOrderKey inboundOrderKey = new InboundOrderKey();
            inboundOrderKey.setOwnerId(sp_inbound.getString("ownid", ""));
            inboundOrderKey.setWarehouseId(sp_inbound.getString("whid", ""));
            inboundOrderKey.setOrderId(sp_inbound.getString("orderid", ""));
            mPresenter.getValidateReceiptOrderSummary(inboundOrderKey);
        } else {
            mInboundOrderSummary = inboundOrderSummary;
            tv_orderno.setText(mInboundOrderSummary.getOrderId());
            tv_vendor.setText(mInboundOrderSummary.getExternalPartyId() + " - " + mInboundOrderSummary.getExternalPartyName());
            // Shown as pending over total, e.g. 3 pending of 10 items gives "3/10"; tv_total_qty
            // below uses the same format.
            tv_total_item.setText(mInboundOrderSummary.getPendingItems() + "/" + mInboundOrderSummary.getTotalItems());
            tv_total_qty.setText(mInboundOrderSummary.getPendingQuantity() + "/" + mInboundOrderSummary.getTotalQuantity());
        }
    }

    @Override
    public void showWarningMessage(String errorCode) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The error code serves as its own fallback caption, and the dialog body comes from the
        // caption keyed by the code plus ":INFO".
        dialog_box_warning.setMessage(Captions.getCaption(errorCode, errorCode));
        dialog_box_warning.setContent(Captions.getCaption(errorCode + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    public void showScanItemScreen(){
        Intent intent = new Intent(getContext(), InboundReceiptScanItemActivity.class);
        startActivity(intent);
        // Finishing the host activity takes the summary screen off the stack, so going back from
        // the scan screen does not return here.
        getActivity().finish();
    }

    public void showPieceScanItemScreen(){
        Intent intent = new Intent(getContext(), InboundReceiptPieceScanItemActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if(active){
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        }else{
            // The null check covers a hide request arriving before any dialog was created.
            if(progressDialog != null)
                progressDialog.dismiss();
        }
    }
}
