/*
 * Runs one JSON POST on AsyncTask's background thread and wraps the outcome in an AsyncTaskResult,
 * so a caller checks getError() before getResult() instead of catching anything. doInBackground
 * opens the connection, writes the UTF-8 body, picks the normal or error stream by status code,
 * joins the body's lines, and disconnects in finally once a connection was opened.
 */
package com.obdenix.wms_hht;

import android.os.AsyncTask;

import com.obdenix.wms_hht.adc.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body off the main thread and returns the response body as one string. A failure
 * (no connection, an error status) comes back as AsyncTaskResult(Exception).
 */
public class HttpPostAsyncTask extends AsyncTask<Void, Void, AsyncTaskResult<String>> {

    /**
     * Both are set once in the constructor and only read later, on the background thread.
     */
    private final String requestUrl;
    private final String jsonBody;

    /**
     * @param requestUrl http request url.
     * @param jsonBody   JSON request body.
     */
    public HttpPostAsyncTask(String requestUrl, String jsonBody) {
        this.requestUrl = requestUrl;
        this.jsonBody = jsonBody;
    }

    @Override
    protected AsyncTaskResult<String> doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            Logger.i("url?", requestUrl);
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            // Both limits are 10000 ms, so an unreachable or silent server ends in an exception,
            // and so in an error result, after about ten seconds instead of hanging.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            os.write(jsonBody.getBytes("UTF-8"));
            os.flush();
            os.close();

            int code = conn.getResponseCode();
            // For a status of 400 or more, getInputStream throws, so the error stream is read to
            // keep the server's message; getErrorStream can return null when there is no body,
            // hence the null check.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            StringBuilder response = new StringBuilder();
            if (in != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                // readLine drops line breaks, so a body spread over several lines comes back
                // joined into one line.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
            }
            Logger.i("response:", response.toString());

            // For example, status 404 with body {"message":"x"} gives an Exception whose message
            // is HTTP 404 {"message":"x"}.
            if (code >= 400) {
                return new AsyncTaskResult<>(new Exception("HTTP " + code + " " + response));
            }
            return new AsyncTaskResult<>(response.toString());
        } catch (Exception ex) {
            // Any failure ends here as an error result, including a malformed url or a null
            // jsonBody.
            return new AsyncTaskResult<>(ex);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
