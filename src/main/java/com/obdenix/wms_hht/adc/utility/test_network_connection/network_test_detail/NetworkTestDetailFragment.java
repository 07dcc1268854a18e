/*
 * Shows the device's Wi-Fi name and address, the target host, and ping statistics, and lets the
 * user run the ping test again. The fragment is the view half of NetworkTestDetailContract: a
 * button tap resets the presenter's packet count and asks it to ping the host. The presenter
 * reports back through setLoadingIndicator, setPingResponse, showWarningMessage and the button
 * toggles. setPresenter has to be called before the view is built, since initView and onResume
 * both use the presenter. When no user id is set, a finished test turns the button into a way on
 * to ProfileExecutionActivity.
 */
package com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;

public class NetworkTestDetailFragment extends BaseFragment2
        implements NetworkTestDetailContract.View {

    WifiInfo wifiInfo;
    WifiManager wifiManager;
    private TextView tv_wifi_name,
            tv_ip_address,
            tv_logi_cloud_ip,
            tv_sent_number,
            tv_received_number,
            tv_loss_number,
            tv_latency_min_number,
            tv_latency_max_number,
            tv_latency_avg_number,
            tv_market_reference;

    private Button btn_test_speed;
    private NetworkTestDetailContract.Presenter mPresenter;

    /**
     * Falls back to a fixed host when the application has no request address. The value may still
     * carry a scheme, port or path, which initView strips.
     */
    private String targetIP = MyApplication.getReqip() == null ? "app3.warehouse.example" : MyApplication.getReqip();
    /**
     * Stays true until the loading dialog has been shown for the current test run, so repeated
     * active calls do not open more dialogs.
     */
    private boolean firstDialog = true;
    private ProgressDialog progressDialog = null;

    public NetworkTestDetailFragment() {
        // Requires empty public constructor
    }

    public static NetworkTestDetailFragment newInstance() {
        return new NetworkTestDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter starts every time the fragment returns to the foreground, not only once.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull NetworkTestDetailContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.network_test_detail_fragment;
    }

    @Override
    protected void getList() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The packet count is reset before the views are looked up, so a newly built screen does
        // not continue an earlier count.
        mPresenter.resetPacketNumber();

        tv_wifi_name = (TextView) view.findViewById(R.id.tv_wifi_name);
        tv_ip_address = (TextView) view.findViewById(R.id.tv_ip_address);
        tv_logi_cloud_ip = (TextView) view.findViewById(R.id.tv_logi_cloud_ip);
        tv_sent_number = (TextView) view.findViewById(R.id.tv_sent_number);
        tv_received_number = (TextView) view.findViewById(R.id.tv_received_number);
        tv_loss_number = (TextView) view.findViewById(R.id.tv_loss_number);
        tv_latency_min_number = (TextView) view.findViewById(R.id.tv_latency_min_number);
        tv_latency_max_number = (TextView) view.findViewById(R.id.tv_latency_max_number);
        tv_latency_avg_number = (TextView) view.findViewById(R.id.tv_latency_avg_number);

        tv_market_reference = (TextView) view.findViewById(R.id.tv_market_reference);

        btn_test_speed = (Button) view.findViewById(R.id.btn_test_speed);

        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        // An RSSI at or below -100 dBm is treated as no usable Wi-Fi. The name and address rows
        // are then hidden but keep their layout space.
        if (wifiInfo.getRssi() <= -100) {
            tv_wifi_name.setVisibility(View.INVISIBLE);
            tv_ip_address.setVisibility(View.INVISIBLE);
        } else {
            tv_wifi_name.setText(getString(R.string.label_ssid) + wifiInfo.getSSID());
            // formatIpAddress turns WifiInfo's packed int address into dotted-quad text.
            tv_ip_address.setText(getString(R.string.label_network_ip)
                    + Formatter.formatIpAddress(wifiInfo.getIpAddress()));
        }

        // The host alone: scheme, port and path are cut off ("http://host:8080/REST-hht/" gives "host").
        targetIP = targetIP.replaceAll("^\\w+://|[:/].*$", "");
        tv_logi_cloud_ip.setText(getString(R.string.label_target_ip)
                + targetIP);

        btn_test_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.resetPacketNumber();
                // Rearming firstDialog lets this run show its own loading dialog once.
                firstDialog = true;

                mPresenter.pingLogiCloudIP(getContext().getApplicationContext(), targetIP);
            }
        });
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        Logger.i("setLoadingIndicator; " + active);

        if (active) {

            // Only the first active call of a run opens a dialog; later calls return here until
            // the next button tap rearms the flag.
            if (!firstDialog)
                return;
            progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.message_pinging_web), false, false);
            firstDialog = false;
        } else {
            // Dismissing does not clear the field, so a later inactive call dismisses the same
            // dialog again.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(message);
        dialog_box_warning.setContent(message);
        dialog_box_warning.setPositveButton(getString(R.string.RemotePrint_Alert_btnOk), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
            }
        });

        dialog_box_warning.show();
    }

    @Override
    public void setPingResponse(String sent,
                                String received,
                                String loss,
                                String min,
                                String max,
                                String avg) {
        tv_sent_number.setText(sent);
        tv_received_number.setText(received);
        tv_loss_number.setText(loss);
        tv_latency_min_number.setText(min);
        tv_latency_max_number.setText(max);
        tv_latency_avg_number.setText(avg);

        btn_test_speed.setText(getString(R.string.btn_text_test_again));

        // With no user id set, the test counts as done: the flag is recorded in MyApplication and
        // the button's listener is replaced. The button then no longer pings; instead it opens
        // ProfileExecutionActivity and closes this activity.
        if (Func.isEmptyStr(MyApplication.getUsrid())) {
            MyApplication.setNetworktested(true);
            btn_test_speed.setText(getString(R.string.btn_text_test_finish));
            btn_test_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ProfileExecutionActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void enableTestButton() {
        btn_test_speed.setAlpha(1.0f);
        btn_test_speed.setEnabled(true);
    }

    @Override
    public void disableTestButton() {
        // Fading the button to 20% opacity marks it as unavailable; enableTestButton restores full
        // opacity.
        btn_test_speed.setAlpha(0.2f);
        btn_test_speed.setEnabled(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_more);
        menuItem.setVisible(false);
    }
}
