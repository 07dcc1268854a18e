/*
 * Checks a device's connection in three stages (Wi-Fi signal, internet reachability and
 * reachability of the configured server) and shows each stage as a tick or cross icon with a
 * rating label. Pressing the test button reads the Wi-Fi RSSI. A reading of -100 or lower leads to
 * an offer to test over mobile data; otherwise Wi-Fi is rated here and the presenter is asked to
 * run the other two checks. The presenter reports back through the View methods, which set the
 * readiness flags, labels, progress text and button caption. The flags stay set between presses,
 * so a press after every needed stage passed opens the detail screen instead of testing again.
 */
package com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_detail.NetworkTestDetailActicity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

public class NetworkTestStatusFragment extends BaseFragment2 implements NetworkTestStatusContract.View {

    /**
     * Readiness flags shared between the button handler, the cancel handler and the presenter
     * callbacks; they are only reset by a later test or a cancel, not by leaving the screen.
     */
    public boolean wifiReady = false;
    public boolean internetReady = false;
    public boolean logiCloudReady = false;
    public boolean isMobileReady = false;
    /**
     * Total stage count shown in the progress text, as "(2/3)" for the internet check and "(3/3)"
     * for the server check; the Wi-Fi stage is done before the dialog appears.
     */
    final int NETWORK_TEST_COUNT = 3;
    private ProgressDialog progressDialog;
    private NetworkTestStatusContract.Presenter mPresenter;
    private ImageView iv_wifi_status;
    private ImageView iv_internet_status;
    private ImageView iv_logi_cloud_status;
    private TextView tv_connection_text;
    private TextView tv_wifi_performance;
    private TextView tv_internet_performance;
    private TextView tv_logi_cloud_performance;
    private Button btn_test_network;
    WifiManager wifiManager;
    WifiInfo wifiInfo;
    AlertDialog.Builder alertBuilder;

    public static NetworkTestStatusFragment newInstance() {
        return new NetworkTestStatusFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresenter is dereferenced here, so setPresenter must have run before the fragment
        // resumes.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull NetworkTestStatusContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        iv_wifi_status = (ImageView) view.findViewById(R.id.iv_wifi_status);
        iv_internet_status = (ImageView) view.findViewById(R.id.iv_internet_status);
        iv_logi_cloud_status = (ImageView) view.findViewById(R.id.iv_logi_cloud_status);
        tv_connection_text = (TextView) view.findViewById(R.id.tv_connection_text);
        tv_wifi_performance = (TextView) view.findViewById(R.id.tv_wifi_performance);
        tv_internet_performance = (TextView) view.findViewById(R.id.tv_internet_performance);
        tv_logi_cloud_performance = (TextView) view.findViewById(R.id.tv_logi_cloud_performance);
        btn_test_network = (Button) view.findViewById(R.id.btn_test_network);
        btn_test_network.setAlpha((float) 1.0);
        btn_test_network.setEnabled(true);
        btn_test_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The manager comes from the application context, and the connection info is read
                // again on every press so the RSSI is current.
                wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();

                // No usable Wi-Fi signal: offer to test over mobile data instead
                if(wifiInfo.getRssi() <=-100)
                {
                    // Mobile, internet and server all passed in an earlier round, so this press
                    // moves on to the detail screen.
                    if(isMobileReady && internetReady && logiCloudReady)
                    {
                        // The hosting activity is finished so the detail screen takes its place
                        // instead of stacking on top of it.
                        getActivity().finish();

                        Intent intent = new Intent(getContext(),NetworkTestDetailActicity.class);
                        startActivity(intent);
                    }
                    else {
                        final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                        dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                        dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.networktest.mobiletest", getString(R.string.Q_do_network_mobile)));
                        dialog_box_selection.setContent(Captions.getCaption("message.hht.select.networktest.mobiletest:info"));
                        dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Logger.i("Network Test", "mobile signal selection");
                                // isMobileReady is refreshed at the moment the user accepts,
                                // because the decision below depends on it.
                                checkMobileNetworkConnection();

                                // With no connected mobile network the test cannot run, so the
                                // selection dialog is closed and a close-only alert explains why.
                                if(!isMobileReady)
                                {
                                    alertBuilder = new AlertDialog.Builder(getContext());
                                    alertBuilder.setMessage(Captions.getCaption("message.hht.alert.networktest.mobiletest.nomobiledata", getString(R.string.I_no_mobile_data))).setCancelable(false)
                                            .setNeutralButton(Captions.getCaption("function.common.button.close", "Close"), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    final AlertDialog alert = alertBuilder.create();
                                    alert.setTitle(Captions.getCaption("message.hht.alert.title", getString(R.string.mess_alert_title)));
                                    dialog_box_selection.dismiss();
                                    alert.show();
                                }
                                else {
                                    // This only changes the text of a progress dialog that is
                                    // still showing; checkNetworkConnection then opens its own.
                                    updateLoadingMessage();
                                    // With an RSSI of -100 or lower and isMobileReady true,
                                    // checkWiFiStatus takes its mobile branch: the label is "N/A",
                                    // the icon is a cross and wifiReady becomes false.
                                    wifiReady = checkWiFiStatus(wifiInfo.getRssi());
                                    // The returned value is the presenter's initial false; the
                                    // real result arrives later through setInternetiReady.
                                    internetReady = mPresenter.checkNetworkConnection(getContext().getApplicationContext());
                                    dialog_box_selection.dismiss();
                                }
                            }
                        });

                        dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_selection.dismiss();
                            }
                        });

                        dialog_box_selection.show();
                    }
                }
                else {

                    // A second press after Wi-Fi, internet and server all passed goes straight to
                    // the detail screen.
                    if(wifiReady && internetReady && logiCloudReady)
                    {
                        getActivity().finish();
                        Intent intent = new Intent(getContext(),NetworkTestDetailActicity.class);
                        startActivity(intent);
                    }
                    else {
                        // Same sequence as the mobile path, minus the selection dialog: Wi-Fi is
                        // rated locally, then the presenter starts the remote checks.
                        updateLoadingMessage();
                        wifiReady = checkWiFiStatus(wifiInfo.getRssi());
                        internetReady = mPresenter.checkNetworkConnection(getContext().getApplicationContext());

                    }
                }
            }
        });
    }


    /**
     * Sets isMobileReady true only when the active network is connected and of mobile type, so an
     * active Wi-Fi connection yields false even if mobile data is also on.
     */
    public void checkMobileNetworkConnection()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            isMobileReady = true;
        }
        else
        {
            isMobileReady = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_status_fragment;
    }

    @Override
    protected void getList() {

    }

    /**
     * Passing true builds a new non-cancellable dialog that starts at step 2 of 3; passing false
     * dismisses the current one if it exists.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        Logger.i("setLoadingIndicator; " + active);
        if (active) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(Captions.getCaption("function.hht.caption.networktest.message.checkinternet", getString(R.string.mess_checking_internet_connection)) + " (2/"+NETWORK_TEST_COUNT+")");
            progressDialog.setCancelable(false);
            // The Cancel button stops every presenter task, switches the button to retry and marks
            // each unfinished stage as interrupted.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Captions.getCaption("function.common.button.cancel", getString(R.string.cmd_cancel)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.stopConnectionTest();
                            tv_connection_text.setText(Captions.getCaption("function.hht.caption.networktest.message.interruptedmessage", getString(R.string.mess_network_connection_test_interrupted)));
                            btn_test_network.setText(Captions.getCaption("function.hht.button.networktest.retry", getString(R.string.retry)));
                            dialog.dismiss();

                            // Wi-Fi is marked interrupted only when neither Wi-Fi nor mobile was
                            // ready.
                            if (!wifiReady && !isMobileReady)
                                setWiFiStatus(false, Captions.getCaption("function.hht.networktest.test.status.interrupted", getString(R.string.interrupted)));
                            // The internet row keeps a completed "bad" result and is only
                            // overwritten when it was not ready for some other reason; the server
                            // row below follows the same rule.
                            if (!internetReady && Captions.getCaption("function.hht.networktest.status.bad", getString(R.string.bad)).compareTo((String) tv_internet_performance.getText()) != 0)
                                setInternetStatus(false, Captions.getCaption("function.hht.networktest.test.status.interrupted", getString(R.string.interrupted)));
                            if (!logiCloudReady && Captions.getCaption("function.hht.networktest.status.bad", getString(R.string.bad)).compareTo((String) tv_logi_cloud_performance.getText()) != 0)
                                setLogi_CloudStatus(false, Captions.getCaption("function.hht.networktest.test.status.interrupted", getString(R.string.interrupted)));
                            Logger.i("wifiReady " + wifiReady);
                            Logger.i("internetReady " + internetReady);
                            Logger.i("logiCloudReady " + logiCloudReady);

                        }
                    });

            progressDialog.show();
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Maps RSSI to a rating: -50 to 0 is excellent and -99 to -51 is good, and both count as
     * connected. Anything else is "N/A" when mobile is ready and "bad" otherwise. For example, -65
     * gives "good" and true, while -100 with mobile ready gives "N/A" and false.
     */
    public boolean checkWiFiStatus(int wifiStatusData) {

        boolean hasConnect = false;
        String status = "N/A";
        if (wifiStatusData >= -50 && wifiStatusData <= 0) {
            status = Captions.getCaption("function.hht.networktest.status.excellent", getString(R.string.excellent));
            hasConnect = true;
        } else if (wifiStatusData > -100 && wifiStatusData <= -51) {
            status = Captions.getCaption("function.hht.networktest.status.good", getString(R.string.good));
            hasConnect = true;
        } else if (isMobileReady) {
            status = "N/A";
        } else {
            status = Captions.getCaption("function.hht.networktest.status.bad", getString(R.string.bad));
        }

        setWiFiStatus(hasConnect, status);

        return hasConnect;
    }

    /**
     * A tick for a connected stage and a cross otherwise, with the label text alongside; the
     * internet and server setters below work the same way.
     */
    public void setWiFiStatus(boolean hasConnect, String wifiStatus) {
        if (hasConnect) {
            iv_wifi_status.setImageResource(R.drawable.ic_check_circle_black_24dp);
        } else {
            iv_wifi_status.setImageResource(R.drawable.ic_cancel_black_24dp);
        }
        tv_wifi_performance.setText(wifiStatus);
    }

    @Override
    public void setInternetStatus(boolean hasConnect, String internetStatus) {
        if (hasConnect) {
            iv_internet_status.setImageResource(R.drawable.ic_check_circle_black_24dp);
        } else {
            iv_internet_status.setImageResource(R.drawable.ic_cancel_black_24dp);
        }
        tv_internet_performance.setText(internetStatus);
    }

    @Override
    public void setLogi_CloudStatus(boolean hasConnect, String LogiStatus) {
        if (hasConnect) {
            iv_logi_cloud_status.setImageResource(R.drawable.ic_check_circle_black_24dp);
        } else {
            iv_logi_cloud_status.setImageResource(R.drawable.ic_cancel_black_24dp);
        }
        tv_logi_cloud_performance.setText(LogiStatus);
    }

    @Override
    public void setInternetiReady(boolean ready) {
        // Called from the presenter's task callbacks, including on cancel, where it is set to
        // false.
        internetReady = ready;
    }

    @Override
    public void setLogiCloudReady(boolean ready) {
        logiCloudReady = ready;
    }

    @Override
    public void checkButtonStatus() {
        if (internetReady && logiCloudReady) {
            btn_test_network.setText(Captions.getCaption("function.hht.button.networktest.go", getString(R.string.go)));

            if (wifiReady) {
                tv_connection_text.setText(Captions.getCaption("function.hht.caption.networktest.connected", getString(R.string.mess_good_connection)));
            } else if (isMobileReady) {
                tv_connection_text.setText(Captions.getCaption("function.hht.caption.networktest.connectedmobile", getString(R.string.good_mobile_connection)));
            }
        } else {
            btn_test_network.setText(Captions.getCaption("function.hht.button.networktest.retry", getString(R.string.retry)));
            tv_connection_text.setText(Captions.getCaption("function.hht.caption.networktest.disconnected", getString(R.string.disconnected)));
        }
    }

    @Override
    public void updateLoadingMessage() {
        if(progressDialog != null && progressDialog.isShowing())
        {
            Logger.i("updateLoadingMessage()");
            Logger.i("wifiReady: " + wifiReady);
            Logger.i("isMobileReady: " + isMobileReady);
            Logger.i("internetReady: " + internetReady);
            Logger.i("logiCloudReady: " + logiCloudReady);
            Logger.i("progressDialog message: " + progressDialog);
            int tesing_count = NETWORK_TEST_COUNT - 1;
            if (!internetReady && !logiCloudReady)
            {
                progressDialog.setMessage(Captions.getCaption("function.hht.caption.networktest.message.checkinternet", getString(R.string.mess_checking_internet_connection)) + " ("+tesing_count +"/"+NETWORK_TEST_COUNT+")");
            }
            else if(internetReady && !logiCloudReady)
            {
                tesing_count++;
                progressDialog.setMessage(Captions.getCaption("function.hht.caption.networktest.message.checklogicloud", getString(R.string.mess_check_logi_cloud_status)) + " ("+tesing_count+"/"+NETWORK_TEST_COUNT+")");
            }
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the overflow "more" item on this screen.
        menu.findItem(R.id.action_more).setVisible(false);
    }

}
