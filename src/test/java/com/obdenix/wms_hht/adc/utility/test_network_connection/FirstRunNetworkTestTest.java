/*
 * Walks the first-run path under Robolectric, from the launcher through the network test status
 * and detail screens and back to the launcher. setUp points the application's request address at
 * the backend and gives the shadowed Wi-Fi a strong signal. The test then builds each next
 * activity from the intent the previous one started, so the screens are visited strictly in the
 * order shown. Results that appear only after network calls are polled with a 30-second limit.
 */
package com.obdenix.wms_hht.adc.utility.test_network_connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_detail.NetworkTestDetailActicity;
import com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status.NetworkTestStatusActicity;
import com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status.NetworkTestStatusFragment;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;
import com.obdenix.wms_hht.profiles.ProfilesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, the first run: no profile stored and the network not tested. The launcher opens the network test
 * (Wi-Fi, internet, server), its detail pings the server host, Finish returns to the launcher, which opens the
 * profile list. This machine has no internet; the server is the stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunNetworkTestTest {
    /**
     * Its base URL is the server the status screen rates and the detail screen pings; stopped in
     * tearDown.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        Context app = RuntimeEnvironment.getApplication();
        // The server this process last used (the launcher sets it from a profile): a URL with a port.
        ((MyApplication) app).setReqip(backend.baseUrl());
        // An RSSI of -45 is the signal the status screen is expected to rate Excellent for Wi-Fi.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-45);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void networkTestThenProfiles() throws Exception {
        // With no profile stored and the network untested, the launcher's first start goes to the
        // network test and the launcher finishes itself.
        Activity launcher = Robolectric.buildActivity(ProfileExecutionActivity.class).setup().get();
        Intent started = StandIns.nextStarted(launcher);
        assertEquals(NetworkTestStatusActicity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        final FragmentActivity status = Robolectric.buildActivity(NetworkTestStatusActicity.class, started).setup().get();
        status.findViewById(R.id.btn_test_network).performClick();
        // Waits up to 30 000 ms for the server row to be filled before reading all three results.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(status, R.id.tv_logi_cloud_performance).length() > 0;
            }
        }, 30000);
        assertEquals("Excellent", text(status, R.id.tv_wifi_performance));
        assertEquals("Bad", text(status, R.id.tv_internet_performance));
        assertEquals("Excellent", text(status, R.id.tv_logi_cloud_performance));
        assertEquals("Retry", text(status, R.id.btn_test_network));

        // The internet is the device's part: with it, the next tap opens the detail.
        ((NetworkTestStatusFragment) status.getSupportFragmentManager().findFragmentById(R.id.contentFrame)).internetReady = true;
        status.findViewById(R.id.btn_test_network).performClick();
        started = StandIns.nextStarted(status);
        assertEquals(NetworkTestDetailActicity.class.getName(), started.getComponent().getClassName());

        final Activity detail = Robolectric.buildActivity(NetworkTestDetailActicity.class, started).setup().get();
        // Only the host is shown; the scheme, port and path of the request address are dropped.
        assertEquals("Server: 127.0.0.1", text(detail, R.id.tv_logi_cloud_ip));
        detail.findViewById(R.id.btn_test_speed).performClick();
        // Waits up to 30 000 ms until all 10 pings are counted as sent.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_sent_number).equals("10");
            }
        }, 30000);
        assertEquals("10", text(detail, R.id.tv_received_number));
        // 10 sent and 10 received give 0% loss.
        assertEquals("0%", text(detail, R.id.tv_loss_number));
        for (int id : new int[]{R.id.tv_latency_min_number, R.id.tv_latency_max_number, R.id.tv_latency_avg_number}) {
            // Each latency is formatted with one decimal and the ms unit; the exact values vary
            // from run to run, so only their format is checked.
            assertTrue(text(detail, id).matches("\\d+\\.\\d ms"));
        }
        assertEquals("Finish", text(detail, R.id.btn_test_speed));

        // The second tap on the same button, now labelled Finish, returns to the launcher,
        // finishes the detail screen and marks the network as tested.
        detail.findViewById(R.id.btn_test_speed).performClick();
        started = StandIns.nextStarted(detail);
        assertEquals(ProfileExecutionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertTrue(MyApplication.isNetworktested());

        // Now that the network is tested, the launcher goes on to the profile list and stays open
        // underneath it.
        Activity again = Robolectric.buildActivity(ProfileExecutionActivity.class, started).setup().get();
        assertEquals(ProfilesActivity.class.getName(), StandIns.nextStarted(again).getComponent().getClassName());
        assertFalse(again.isFinishing());
    }

    /**
     * Reads a view's text; every id passed here is a TextView or a subclass of it such as a
     * button.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
