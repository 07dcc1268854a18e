package com.obdenix.wms_hht.adc.inbound_receive.return_order.order_info;

import android.app.ProgressDialog;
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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item.ReturnReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

/**
 * This class is used to display the selected return
 * displays a return order on the screen and prompts user to Start
 * Display layout taken from R.layout.return_order_info_frag
 */
public class ReturnOrderInfoFragment extends BaseFragment2 implements ReturnOrderInfoContract.View{
    /**
     * Used as the log tag.
     */
    public String CLASS = ReturnOrderInfoFragment.class.getSimpleName();

    private ProgressDialog progressDialog;
    private ReturnOrderInfoContract.Presenter mPresenter;
    private InboundOrderSummary mInboundOrderSummary;


    /**
     * These share the files opened by the activity. Whichever of the two assigns last wins, and
     * both open the same preference files.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_return;

    private TextView orderId;
    private TextView comment1;
    private TextView comment2;
    private Button btn_next;

    public ReturnOrderInfoFragment() {
        // Requires empty public constructor
    }

    /**
     * Handle new instance of the ReturnOrderInfoFragment
     * @return ReturnOrderInfoFragment
     */
    public static ReturnOrderInfoFragment newInstance() {
        return new ReturnOrderInfoFragment();
    }

    /**
     * The onCreate() method is where you should initialize essential components of the fragment that you want to retain when the fragment is paused or stopped, then resumed.
     * @param savedInstanceState
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Validate/refresh the return order information details on resume of the fragment
     * @see #mPresenter
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. With a null summary, this sends a new validation request each
        // time, because the presenter never keeps the fetched result. setPresenter must have been
        // called before this, which the activity's presenter construction in onCreate ensures.
        mPresenter.start();
    }

    /**
     * Pass in the presenter instance & Validate the presenter
     * @param presenter ReturnOrderInfoContract.Presenter interface which is to handle the actions
     */
    @Override
    public void setPresenter(@NonNull ReturnOrderInfoContract.Presenter presenter) {
        // Throws NullPointerException immediately rather than failing later in onResume.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Get the layout of the page
     * @return int layout id where the page design exists
     */
    @Override
    protected int getLayoutId() {
        return R.layout.return_order_info_frag;
    }

    @Override
    protected void getList() {

    }


    /**
     * View is where the device captures any and all user inputs.
     * Reference are initialized & the provided parameters are passed in order to implement the below actions
     * new view is attached to the layout
     * button events are activated
     * @param view View of the current screen from xml layout
     * @param savedInstanceState Bundle
     */
    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // showReturnOrderSummary reads sp_return, so this must run before onResume triggers
        // mPresenter.start().
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_return  = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0);

        comment1 = (TextView) view.findViewById(R.id.comment1);
        comment2 = (TextView) view.findViewById(R.id.comment2);
        orderId  = (TextView) view.findViewById(R.id.tv_order_data);

        btn_next = (Button) view.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.button_selector);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScanItemScreen();
            }
        });

        // The toolbar arrow is handled by the activity, so the fragment adds no menu items.
        setHasOptionsMenu(false);
    }

    /**
     * Display the information of return order selected on the screen
     * @param inboundOrderSummary InboundOrderSummary which is to be displayed
     */
    @Override
    public void showReturnOrderSummary(InboundOrderSummary inboundOrderSummary) {
        Logger.i(CLASS, "showRetunrOrderSummary start....");

        // No summary is available, for example after recreation, so the key is built from the
        // stored ids. Missing keys become empty strings. The presenter passes the response back
        // into this same method.
        if(inboundOrderSummary == null) {

            InboundOrderKey inboundOrderKey = new InboundOrderKey();
            inboundOrderKey.setOwnerId(sp_return.getString("ownid", ""));
            inboundOrderKey.setWarehouseId(sp_return.getString("whid", ""));
            inboundOrderKey.setOrderId(sp_return.getString("orderid", ""));

            mPresenter.getValidateReturnOrderSummary(inboundOrderKey);
        }else{
            mInboundOrderSummary = inboundOrderSummary;

            orderId.setText(mInboundOrderSummary.getOrderId());

            comment1.setText(mInboundOrderSummary.getComment1());
            comment2.setText(mInboundOrderSummary.getComment2());
        }
    }


    /**
     * Display warning message on the screen
     * @param message String as to what message needs to be displayed
     */
    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(),"WARN");
        // Falls back to the raw message when no caption exists. The detail text is looked up under
        // the message plus ":INFO".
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
     * Opens the scan item screen and closes the current one
     */
    public void showScanItemScreen(){
        final Intent intent = new Intent(getContext(), ReturnReceiptScanItemActivity.class);

        startActivity(intent);
        // The scan screen replaces this one. With Back disabled, the user cannot return here.
        getActivity().finish();
    }

    /**
     * active is set to true if progress bar is to be displayed
     * @param active boolean
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // This four-argument show creates an indeterminate dialog that the user cannot cancel,
            // so it only goes away through a later false call. Each true call replaces the
            // reference, so true and false must alternate, or an earlier dialog stays on screen.
            progressDialog = ProgressDialog.show(getActivity(), "", this.getString(R.string.loading), true);
        } else if (progressDialog != null) {
            // The null check covers a false call that arrives before any true call.
            progressDialog.dismiss();
        }
    }
}
