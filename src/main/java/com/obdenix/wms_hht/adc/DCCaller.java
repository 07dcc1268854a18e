/*
 * Runs one request off the UI thread after checking the network, optionally behind a
 * non-cancellable loading dialog. It reports back on the UI thread through one of three handler
 * callbacks: connection failure, success or process failure.
 */
package com.obdenix.wms_hht.adc;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.R;

public class DCCaller {

    /**
     * Shared by every call on this instance; a later call with promptLoading replaces the
     * reference.
     */
    private ProgressDialog progressBar = null;

    public void DC_Call(final Context context, final RequestObject req, final OnResponseReturnedHandler handler, boolean promptLoading) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A missing active network, or one that is not connected, counts as offline.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();//是否连接
        if(isConnected) {//连接
            if(promptLoading) {//是否提示dialog
                //boolean indeterminate, boolean cancelable
                progressBar = ProgressDialog.show(context, "", context.getString(R.string.loading), false, false);
            }
            new AsyncTask<Void, Void, ResponseObject>() {

                @Override
                protected ResponseObject doInBackground(Void... params) {
                    try {
                        RealCaller rc = new RealCaller();
                        // The blocking request runs in doInBackground on a worker thread.
                        final ResponseObject res = rc.DC_Call(req);
                        if(progressBar != null) {
                            progressBar.dismiss();
                        }
                        return res;
                    } catch (Exception e) {
                        Logger.i("dx call err", e.toString());
                        if(progressBar != null) {
                            progressBar.dismiss();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(ResponseObject response) {//回调
                    if (isCancelled()) {
                        response = null;
                        handler.onProcessFailure(context, null);
                    }
                    // Success needs a response with non-null data and null errors; anything else,
                    // including null, goes to onProcessFailure with that response.
                    if(response != null && response.getData() != null && response.getErrors() == null) {
                        handler.onProcessSuccess(context, response);
                    } else {
                        handler.onProcessFailure(context, response);
                    }
                }
            }.execute();

        } else {//没连接
            // When offline there is no dialog and no request, only onConnectionFailure with null.
            handler.onConnectionFailure(context, null);
        }
    }

    /**
     * Shows the loading dialog by default.
     */
    public void DC_Call(final Context context, final RequestObject req, final OnResponseReturnedHandler handler) {
        this.DC_Call(context, req, handler, true);
    }

}
