/*
 * Registers the device with a remote registration endpoint and returns the resulting profile.
 * RequestValues carries the URL, device id, device name and message, each checked for null when
 * constructed. executeUseCase hands them to RegisterRepository, which forwards them to the remote
 * data source. On success the profile's URL is normalized before it is wrapped in ResponseValue.
 * On failure the error message passes through unchanged.
 */
package com.obdenix.wms_hht.addeditprofile.domain.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.data.source.RegisterDataSource;
import com.obdenix.wms_hht.data.source.RegisterRepository;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

public class RegisterDevice extends UseCase<RegisterDevice.RequestValues, RegisterDevice.ResponseValue> {

    private final RegisterRepository mRegisterRepository;

    public RegisterDevice(@NonNull RegisterRepository registerRepository) {
        mRegisterRepository = Preconditions.checkNotNull(
                registerRepository, "registerRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The arguments follow registerDevice's order: URL, device id, device name, message. All
        // four are Strings, so swapping name and message would still compile and silently send the
        // wrong values.
        mRegisterRepository.registerDevice(
                requestValues.getRegisterUrl(),
                requestValues.getDeviceId(),
                requestValues.getDeviceName(),
                requestValues.getMessage(),
                new RegisterDataSource.RegisterDeviceCallback() {
                    @Override
                    public void onDeviceRegistrationSuccess(Profile profile) {
                        // Strips a trailing "/facade" so the stored URL is the base address:
                        // ".../wms/facade" becomes ".../wms/". Only the final segment is removed.
                        // The profile and its URL must be non-null here.
                        if (profile.getUrl().endsWith("/facade"))
                            profile.setUrl(profile.getUrl().substring(0, profile.getUrl().lastIndexOf("/facade") + 1));
                        // ResponseValue rejects a null profile, but the URL check above has
                        // already dereferenced it, so a null profile fails there first.
                        ResponseValue responseValue = new ResponseValue(profile);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onDeviceRegistrationFailure(String errorMessage) {
                        // The message is forwarded as the remote source supplied it, with no
                        // wrapping or default text.
                        getUseCaseCallback().onError(errorMessage);
                    }
                });
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final String mRegisterUrl;
        private final String mDeviceId;
        private final String mMessage;
        private final String mDeviceName;

        /**
         * Parameters are checked in declaration order, so when several are null, the first null
         * one throws a NullPointerException carrying its own message.
         */
        public RequestValues(String registerUrl, String deviceId, String deviceName, String message) {
            mRegisterUrl = Preconditions.checkNotNull(registerUrl,
                    "Register module url cannot be null!");
            mDeviceId = Preconditions.checkNotNull(deviceId,
                    "Device Id cannot be null!");
            mMessage = Preconditions.checkNotNull(message,
                    "Message cannot be null!");
            mDeviceName = Preconditions.checkNotNull(deviceName,
                    "Device name cannot be null!");
        }

        public String getRegisterUrl() {
            return mRegisterUrl;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public String getMessage() {
            return mMessage;
        }

        public String getDeviceName() {
            return mDeviceName;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private final Profile mProfile;

        public ResponseValue(@NonNull Profile profile) {
            mProfile = Preconditions.checkNotNull(profile, "profile cannot be null!");
        }

        public Profile getProfile() {
            return mProfile;
        }
    }

}
