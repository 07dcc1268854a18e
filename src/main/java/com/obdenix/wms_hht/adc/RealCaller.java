/*
 * Sends a RequestObject as a JSON POST to the URL stored in the request and parses the reply into
 * a ResponseObject with Gson. Every failure, including connection errors, unreadable bodies and
 * two-character replies, is logged and turned into a null return, so callers must check for null.
 * The input stream is closed in finally.
 */
package com.obdenix.wms_hht.adc;

import android.util.Log;

import com.google.gson.Gson;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RealCaller {

    public ResponseObject DC_Call(RequestObject postdata) {

        InputStream mInputStream = null;

        try {
            Logger.i("start_dx", "start dc call!!!!!!!!!");

            URL url = new URL(postdata.getReqip());

            // Both timeouts are one minute, and the call blocks the calling thread until the
            // server replies or a timeout fires.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(60 * 1000);/* milliseconds */
            conn.setConnectTimeout(60 * 1000); /* milliseconds */
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");

            Gson gson = new Gson();
            // The whole request, including the URL and token fields, is serialized as the body.
            String json = gson.toJson(postdata).toString();

            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            // The length is counted with the platform default charset, the same charset the
            // PrintWriter below writes with, so the header and the body agree.
            conn.setRequestProperty("Content-Length", "" + Integer.toString(json.getBytes().length));
            conn.setRequestProperty("Authorization", postdata.getToken());
            conn.setRequestProperty("Connection", "close");
            conn.setUseCaches(false);

            PrintWriter writer = new PrintWriter(conn.getOutputStream());
            writer.print(json);
            writer.close();

            Logger.i("ip:", url.toString());

            conn.connect();

            int response = conn.getResponseCode();
            Logger.i("DXCALL", "The response code is: " + response);

            // A failing status makes getInputStream throw, so the error stream is read instead and
            // its body is parsed the same way.
            try {
                mInputStream = conn.getInputStream();
            } catch (IOException e) {
                mInputStream = conn.getErrorStream();
            }

            Reader reader = null; /* 获取输入流 */

            reader = new InputStreamReader(mInputStream);
            // The chunk size is the request's byte length; the loop keeps reading until the stream
            // ends, so a reply of any length is collected.
            char[] rawBuffer = new char[json.getBytes().length];/* 读取的字符数 */
            StringBuffer buffer = new StringBuffer();
            int readSize;
            while ((readSize = reader.read(rawBuffer)) > 0) {
                buffer.append(rawBuffer, 0, readSize);
            }

            String strbuffer = buffer.toString();  /* 读取结果 */
            // Reply bodies from the caption and waybill labelling endpoints are kept out of the
            // log.
            if (!postdata.getReqip().contains(Pubvar.ApiLink.CAPTION) && !postdata.getReqip().contains(Pubvar.ApiLink.WAYBILLLABELLING)) {
                Logger.i("DXCALL", "Response content: " + strbuffer);
            }

            // A two-character body such as {} is treated as a failure and lands in the catch
            // below, returning null.
            if (strbuffer != null && strbuffer.length() != 2) {
                gson = new Gson();
                return gson.fromJson(strbuffer, ResponseObject.class);
            } else
                throw new Exception();
        } catch (Exception ex) {
            Log.e("DXERR", "DX Error: " + ex.toString(), ex);
            Logger.i("DXERR", "DX Error: " + ex.toString() + " " + ex);
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    Logger.i("DXERR", "DX close input stream Error: " + e.toString());
                }
            }
        }

        return null;
    }

}
