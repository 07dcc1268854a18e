/*
 * Registers a device with a remote service by posting a JSON body built from the device id, name
 * and message, and turns the reply into a Profile for the caller. A single shared instance comes
 * from getInstance. The request runs through HttpPostAsyncTask. A JSON build error, a transport
 * error, a non-success status and a malformed reply all end in onDeviceRegistrationFailure.
 */
package com.obdenix.wms_hht.data.source.remote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.AsyncTaskResult;
import com.obdenix.wms_hht.HttpPostAsyncTask;
import com.obdenix.wms_hht.data.source.RegisterDataSource;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import org.json.JSONObject;

/**
 * <h1>RegisterRemoteDataSource</h1>
 * <p>
 * Concrete implementation of a remote data source for registering a device.
 */
public class RegisterRemoteDataSource implements RegisterDataSource {

    private static RegisterRemoteDataSource INSTANCE;

    // Prevent direct instantiation
    private RegisterRemoteDataSource(@NonNull Context context) {
        // The context is only checked for null and is not kept.
        Preconditions.checkNotNull(context);
    }

    public static RegisterRemoteDataSource getInstance(@NonNull Context context) {

        if (INSTANCE == null) {
            INSTANCE = new RegisterRemoteDataSource(context);
        }

        return INSTANCE;
    }

    /**
     * Implements the device registration through a remote service.
     */
    public void registerDevice(@NonNull final String registerUrl, @NonNull final String deviceId,
                               @NonNull final String deviceName, @NonNull final String message,
                               @NonNull final RegisterDeviceCallback callback) {

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("deviceAddress", deviceId);
            requestObject.put("encryptedMessage", message);
            requestObject.put("deviceName", deviceName);
        } catch (Exception e) {
            // A failure while building the body is reported at once, and no request is sent.
            callback.onDeviceRegistrationFailure(e.getMessage());
            return;
        }

        // Adds the request to AsyncTask queue. In response handles creation of Profile object if registration is successful.
        new HttpPostAsyncTask(registerUrl, requestObject.toString()) {

            @Override
            protected void onPostExecute(AsyncTaskResult<String> response) {

                if (response == null || response.getError() != null) {
                    // A null response reports an empty message; otherwise the error's own message
                    // is passed on.
                    callback.onDeviceRegistrationFailure(response == null || response.getError() == null ? "" : response.getError().getMessage());
                } else {

                    try {
                        JSONObject responseObject = new JSONObject(response.getResult());
                        String status = responseObject.getString("status");

                        // The status only has to equal success ignoring case, so SUCCESS also
                        // passes; a missing status key throws and lands in the catch below.
                        if (status != null && status.equalsIgnoreCase("success")) {
                            String alias = responseObject.getString("deviceName");
                            String compid = responseObject.getString("companyId");
                            String centralAdminUrl = responseObject.getString("serverAddress");

                            // The profile takes the name, company and server address from the
                            // reply plus the register URL and message that were sent, with false
                            // and empty strings for the remaining arguments.
                            Profile profile = new Profile(alias, "", compid, centralAdminUrl, registerUrl, message, false, "");
                            callback.onDeviceRegistrationSuccess(profile);
                        } else {
                            // Thrown so the shared catch below reports the server's errorMessage;
                            // if that key is missing, getString's own exception message is
                            // reported instead.
                            throw new RuntimeException(responseObject.getString("errorMessage"));
                        }
                    } catch (Exception e) {
                        callback.onDeviceRegistrationFailure(e.getMessage());
                    }
                }
            }
        }.execute();
    }
}
