/*
 * Background task that sends a GET request to the given URL with the device id as the
 * Authorization header. It returns the response body, or the exception, wrapped in
 * AsyncTaskResult.
 */
package com.obdenix.wms_hht;

import android.os.AsyncTask;

import com.obdenix.wms_hht.adc.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostAsyncTask2 extends AsyncTask<Void, Void, AsyncTaskResult<String>> {

    private final String requestUrl;
    private final String devid;

    /**
     * @param requestUrl http request url.
     * @param devid       devid.
     */
    public HttpPostAsyncTask2(String requestUrl, String devid) {
        this.requestUrl = requestUrl;
        this.devid = devid;


    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... params) {

        AsyncTaskResult<String> result;
        HttpURLConnection conn2 = null;
        BufferedReader br = null;
        try {

            URL url2 = new URL (requestUrl);
            Logger.i("url?", requestUrl);
            conn2 = (HttpURLConnection) url2.openConnection();
            conn2.setRequestMethod("GET");
            conn2.setRequestProperty("Authorization", devid);
            // Ten-second connect and read limits, so a stalled server ends in an exception result
            // instead of a hung background thread.
            conn2.setConnectTimeout(10000);
            conn2.setReadTimeout(10000);
            conn2.setUseCaches(false);

            br= new BufferedReader(new InputStreamReader(conn2.getInputStream()));
            StringBuilder response = new StringBuilder();
            String output;
            // Lines are joined without separators, so a multi-line body comes back as a single
            // line.
            while ((output = br.readLine()) != null) {
                response.append(output);
            }

            br.close();
            Logger.i("response2:", response.toString());

            result = new AsyncTaskResult<>(response.toString());

        } catch (Exception ex) {
            // The exception is handed on as the error, not as a response body.
            result = new AsyncTaskResult<>(ex);
        } finally {
            // Runs on both paths, so the stream is closed and the connection released even after
            // an exception; closing again after success has no further effect.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (conn2 != null) {
                conn2.disconnect();
            }
        }


        return result;
    }


}
