/*
 * Runs the internet and server checks for the status screen in background tasks and reports every
 * result through the View. checkNetworkConnection shows the progress dialog and starts a task that
 * confirms an active network and requests a web page. When that task finishes, whatever its
 * result, it starts one ping task against a public host and one against the configured server.
 * Each ping result is rated by how many of ten replies came back. The server task's completion
 * sets the button state and closes the dialog, and stopConnectionTest cancels all three tasks.
 */
package com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class NetworkTestStatusPresenter implements NetworkTestStatusContract.Presenter {

    NetworkTestStatusContract.View mView;
    private boolean isMobile = false;
    // Typed as PingTask: execute(String...) on a raw AsyncTask passes an Object[], which
    // PingTask.doInBackground cannot take as String[].
    PingTask internetTask;
    AsyncTask checkConnectionTask;
    PingTask logiCloudTask;

    /**
     * The presenter registers itself with its view here, so constructing it is what supplies the
     * fragment's mPresenter.
     */
    public NetworkTestStatusPresenter(@NonNull NetworkTestStatusContract.View mNetworkTestStatusView) {
        mView = Preconditions.checkNotNull(mNetworkTestStatusView);
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public boolean checkNetworkConnection(Context context) {
        // The dialog is shown before the task starts, so the progress messages from the callbacks
        // have something to update.
        mView.setLoadingIndicator(true);
        boolean isConnected = false; // Initial Value
        checkConnectionTask = new AsyncTask<Context, Void, Boolean>()
        {
            @Override
            public void onPreExecute() {

            }

            @Override
            protected void onCancelled() {
                Logger.i("CheckConnectionTask interrupted!");
                super.onCancelled();
            }

            @Override
            protected Boolean doInBackground(Context... contexts) {
                Logger.i("CheckConnectionTask Start!");
                // The context passed to execute is the application context handed in by the
                // fragment.
                ConnectivityManager cm = (ConnectivityManager) contexts[0].getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Without a connected network the HTTP request is skipped and the task returns
                // false.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    HttpURLConnection urlc = null;
                    try {
                        URL url = new URL("http://www.google.com/");
                        urlc = (HttpURLConnection) url.openConnection();
                        urlc.setRequestProperty("User-Agent", "test");
                        urlc.setRequestProperty("Connection", "close");
                        // One-second connect timeout; only the response code is read, and only 200
                        // counts as success.
                        urlc.setConnectTimeout(1000);

                        urlc.connect();

                        if (urlc.getResponseCode() == 200) {
                            Logger.i("Response Code: " + urlc.getResponseCode());
                            return (true);
                        } else {

                            Logger.i("Response Code: " + urlc.getResponseCode());
                            return (false);
                        }
                    }
                    catch (IOException e)
                    {
                        Log.i("warning", "Error checking internet connection", e);
                        Logger.i("Error checking internet connection!;");
                        return false;
                    }
                    finally
                    {
                        // The connection is released on every path, including the early returns
                        // and the exception.
                        if (urlc != null) {
                            urlc.disconnect();
                        }
                    }
                }
                else
                {
                    Logger.i("no network! ");
                }
                return false;
            }
            @Override
            public void onPostExecute(Boolean result)
            {
                // The HTTP result parameter is not used; the ping checks start regardless of it.
                mView.updateLoadingMessage();

                // Internet and server ping tests run side by side
                internetTask = new PingTask(){
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    protected void onPostExecute(Integer response) {

                        // response is the number of ping replies received out of ten. For example,
                        // 10 is rated excellent, 5 good, and 1 or 0 bad; 0 is also what a failed
                        // ping yields.
                        if (response >= 9) {
                            mView.setInternetiReady(true);
                            mView.setInternetStatus(true, Captions.getCaption("function.hht.networktest.status.excellent", context.getString(R.string.excellent)));
                        } else if (response > 1 && response < 9) {
                            mView.setInternetiReady(true);
                            mView.setInternetStatus(true, Captions.getCaption("function.hht.networktest.status.good", context.getString(R.string.good)));
                        } else {
                            mView.setInternetiReady(false);
                            mView.setInternetStatus(false, Captions.getCaption("function.hht.networktest.status.bad", context.getString(R.string.bad)));
                        }

                        mView.updateLoadingMessage();
                    }

                    @Override
                    protected void onCancelled() {
                        Logger.i("interrupting internet test");
                        mView.setInternetiReady(false);
                        super.onCancelled();
                    }
                };
                // Only the first argument is read, as the host to ping.
                internetTask.execute("google.com","internet");

                // This task's completion closes the run: the flags are turned into the button
                // state before the dialog is dismissed.
                logiCloudTask = new PingTask() {

                    @Override
                    protected void onPostExecute(Integer response) {

                        if (response >= 9) {
                            mView.setLogi_CloudStatus(true, Captions.getCaption("function.hht.networktest.status.excellent", context.getString(R.string.excellent)));
                            mView.setLogiCloudReady(true);
                        } else if (response > 1 && response < 9) {
                            mView.setLogiCloudReady(true);
                            mView.setLogi_CloudStatus(true, Captions.getCaption("function.hht.networktest.status.good", context.getString(R.string.good)));
                        } else {
                            mView.setLogiCloudReady(false);
                            mView.setLogi_CloudStatus(false, Captions.getCaption("function.hht.networktest.status.bad", context.getString(R.string.bad)));
                        }
                        mView.checkButtonStatus();
                        mView.setLoadingIndicator(false);
                    }
                    @Override
                    protected void onCancelled() {
                        Logger.i("interrupting logi cloud test");
                        // A cancelled task skips onPostExecute, so the flag is cleared here
                        // instead.
                        mView.setLogiCloudReady(false);
                        super.onCancelled();
                    }
                };
                logiCloudTask.execute(MyApplication.getReqip() == null ? "server.example" : MyApplication.getReqip().replaceAll("^\\w+://|[:/].*$", ""),
                        "logiCloud");

            }
        }.execute(context);

        // This is still the initial false; callers get the actual outcome through the View
        // callbacks.
        return (isConnected);
    }

    @Override
    public void stopConnectionTest() {
        Logger.i("interrupting connection test");
        if(logiCloudTask != null)
            logiCloudTask.cancel(true);

        if(internetTask != null)
            internetTask.cancel(true);

        if(checkConnectionTask != null)
            checkConnectionTask.cancel(true);
    }

    /**
     * Runs the system ping command with ten requests, reads all of its output and returns the
     * received count from the summary line, or 0 on any failure.
     */
    public class PingTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {
            int responseTimeAverage = 0;
            Logger.i("Ping IP");
            String host = strings[0];
            ArrayList<String> pingResponseList;

            pingResponseList = new ArrayList<String>();
            Process p = null;
            BufferedReader in = null;
            try {
                int pingRequestCount =10;
                String cmdPing = "ping -c "+pingRequestCount +" " + host;
                Runtime r = Runtime.getRuntime();
                p = r.exec(cmdPing);
                in =
                        new BufferedReader(
                                new InputStreamReader(p.getInputStream()));

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    pingResponseList.add(inputLine);
                }
                Logger.i("Ping finish!");

                // Summary line: "<n> packets transmitted, <m> received, ..." -> take <m>
                String[] pingResponseArray =  pingResponseList.get(pingResponseList.size()-2).split(",");
                // The part after the first comma looks like " 9 received"; splitting on spaces
                // gives "", "9", "received", so index 1 is the count.
                String[] tempResult = pingResponseArray[1].split(" ");
                responseTimeAverage = Integer.parseInt(tempResult[1]);
            }

            catch(Exception e) {
                Logger.i("ping " + host + " error\n", e.toString() );
            }
            finally {
                // The reader is closed and the ping process destroyed whether or not parsing
                // succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (p != null) {
                    p.destroy();
                }
            }
            return responseTimeAverage;
        }
    }
}
