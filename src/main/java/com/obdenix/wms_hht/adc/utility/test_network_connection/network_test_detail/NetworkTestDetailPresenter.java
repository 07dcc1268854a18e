/*
 * Runs the shell ping against one host per call on an AsyncTask and parses the summary lines into
 * packet counts and latency. These figures are merged into running totals, which the view shows
 * after each call. The test button and loading indicator are turned off when a call starts and
 * back on in onPostExecute, on both the failure path and the success path. A run that fails or has
 * no summary line adds nothing to the totals and shows a warning instead.
 */
package com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_detail;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Pings the server host with the shell ping command in the background and reports packets sent,
 * received and lost and the latency (min, max, avg) to the view. The counters add up over the calls
 * of one run; resetPacketNumber starts a new run.
 */
public class NetworkTestDetailPresenter implements NetworkTestDetailContract.Presenter {

    private static final String CLASS = NetworkTestDetailPresenter.class.getSimpleName();
    /**
     * Each call sends this many echo requests, so three calls without a reset normally report 30
     * sent.
     */
    private static final int PING_COUNT = 10;

    private final NetworkTestDetailContract.View mView;
    /**
     * Totals across all calls since the last reset, not just the latest call.
     */
    private int packetSent = 0;
    private int packetReceived = 0;
    /**
     * Both stay 0 until the first call that gets replies; that call sets them directly instead of
     * comparing with 0.
     */
    private double latencyMin = 0;
    private double latencyMax = 0;
    /**
     * Sum of the per-call averages weighted by their replies, so avg = latencySum / packetReceived.
     */
    private double latencySum = 0;

    public NetworkTestDetailPresenter(@NonNull NetworkTestDetailContract.View networkTestDetailView) {
        // Fails at once on a null view, then registers itself so the view can reach the presenter.
        mView = Preconditions.checkNotNull(networkTestDetailView);
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void resetPacketNumber() {
        // Zeroes every running total, so the next result shows that call's figures alone.
        packetSent = 0;
        packetReceived = 0;
        latencyMin = 0;
        latencyMax = 0;
        latencySum = 0;
    }

    @Override
    public void pingLogiCloudIP(final Context context, final String targetIP) {
        // Keeps a second test from starting while this one runs.
        mView.disableTestButton();
        mView.setLoadingIndicator(true);

        new AsyncTask<String, Void, String[]>() {

            // Set in the background when ping fails and shown in onPostExecute; each call creates
            // its own task and so its own error.
            private String error = null;

            /**
             * Returns {transmitted, received, min, avg, max} from the ping summary, the latency
             * fields null when no reply came back, or null with error set when ping failed.
             */
            @Override
            protected String[] doInBackground(String... hosts) {
                String[] result = new String[5];
                try {
                    // hosts[0] is the targetIP passed to execute below.
                    Process p = Runtime.getRuntime().exec("ping -c " + PING_COUNT + " " + hosts[0]);
                    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // "10 packets transmitted, 9 received, 10% packet loss, time 9012ms"
                        if (line.contains("packets transmitted")) {
                            String[] parts = line.split(",");
                            // From "10 packets transmitted, 9 received, ..." parts[0] gives "10",
                            // and parts[1], trimmed to "9 received", gives "9".
                            result[0] = parts[0].trim().split(" ")[0];
                            result[1] = parts[1].trim().split(" ")[0];
                        }
                        // "rtt min/avg/max/mdev = 0.034/0.050/0.067/0.010 ms" (busybox: round-trip
                        // min/avg/max = ...)
                        if (line.contains("min/avg/max")) {
                            // After '=' the text "0.034/0.050/0.067/0.010 ms" is cut at the first
                            // space and split on '/', giving min 0.034, avg 0.050 and max 0.067;
                            // mdev is ignored.
                            String[] values = line.substring(line.indexOf('=') + 1).trim().split(" ")[0].split("/");
                            result[2] = values[0];
                            result[3] = values[1];
                            result[4] = values[2];
                        }
                    }
                    in.close();
                    // Output is read to the end before waitFor, so the process cannot block on a
                    // full output pipe while this thread waits for it.
                    p.waitFor();
                    // With no summary line the count fields stay null, and the run is reported as
                    // a failure.
                    if (result[0] == null) {
                        error = Captions.getCaption("message.hht.alert.networktest.pingfail",
                                context.getString(R.string.mess_ping_fail)) + " " + hosts[0];
                        return null;
                    }
                } catch (Exception e) {
                    Logger.i(CLASS, "ping " + hosts[0] + " error\n" + e.toString());
                    error = Captions.getCaption("message.hht.alert.networktest.pingfail",
                            context.getString(R.string.mess_ping_fail)) + " " + hosts[0];
                    return null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String[] result) {
                // Failure path: restores the controls and shows the message, leaving the totals
                // unchanged.
                if (result == null) {
                    mView.setLoadingIndicator(false);
                    mView.enableTestButton();
                    mView.showWarningMessage(error);
                    return;
                }
                int sent = Integer.parseInt(result[0]);
                int received = Integer.parseInt(result[1]);
                // When no reply came back there is no latency to merge, so only the packet counts
                // are added.
                if (received > 0 && result[2] != null) {
                    double min = Double.parseDouble(result[2]);
                    double avg = Double.parseDouble(result[3]);
                    double max = Double.parseDouble(result[4]);
                    // The check uses packetReceived before this call's replies are added, so the
                    // first call with replies sets min and max directly.
                    latencyMin = packetReceived == 0 ? min : Math.min(latencyMin, min);
                    latencyMax = packetReceived == 0 ? max : Math.max(latencyMax, max);
                    // Weighting by replies keeps the overall average exact: 9 replies at 50 ms and
                    // then 10 at 40 ms give (450 + 400) / 19 = 44.7 ms, not the plain mean of 45
                    // ms.
                    latencySum += avg * received;
                }
                packetSent += sent;
                packetReceived += received;

                // Integer percent, truncated: 20 sent and 19 received give 1 * 100 / 20 = 5%, and
                // 10 sent with 9 received give 10%.
                int loss = packetSent == 0 ? 0 : (packetSent - packetReceived) * 100 / packetSent;
                double avgAll = packetReceived == 0 ? 0 : latencySum / packetReceived;
                mView.setPingResponse(String.valueOf(packetSent),
                        String.valueOf(packetReceived),
                        loss + "%",
                        String.format(Locale.US, "%.1f ms", latencyMin),
                        String.format(Locale.US, "%.1f ms", latencyMax),
                        String.format(Locale.US, "%.1f ms", avgAll));
                // The controls come back only after the new figures are on screen.
                mView.setLoadingIndicator(false);
                mView.enableTestButton();
            }
        }.execute(targetIP);
    }
}
