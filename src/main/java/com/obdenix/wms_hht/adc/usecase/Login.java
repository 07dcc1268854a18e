/*
 * Signs a user in with the credentials they entered. RequestValues bundles a UserCredential with
 * the device id, company id and token from MyApplication. executeUseCase passes it to
 * LogonRepository.login, and the repository callback is relayed to the UseCase callback as a
 * ResponseValue holding the LoginResult or as a captioned error message.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.LogonDataSource;
import com.obdenix.wms_hht.adc.data.source.LogonRepository;
import com.obdenix.wms_hht.adc.entity.LoginResult;
import com.obdenix.wms_hht.adc.entity.UserCredential;
import com.obdenix.wms_hht.adc.utils.Captions;

public class Login extends UseCase<Login.RequestValues, Login.ResponseValue> {

    private final LogonRepository mLogonRepository;

    public Login(@NonNull LogonRepository logonRepository) {
        mLogonRepository = Preconditions.checkNotNull(logonRepository, "logonRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // Success and failure both arrive asynchronously through this callback object and are
        // forwarded to getUseCaseCallback(); nothing is returned directly.
        mLogonRepository.login(values, new LogonDataSource.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ResponseValue responseValue = new ResponseValue(loginResult);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The failure string is used as both arguments to Captions.getCaption before being
                // passed to onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        private final UserCredential userCredential;

        /**
         * No user id is set here, so building a login request does not need
         * MyApplication.getUsrid() to be non-null; the device id, company id and token must still
         * be present, or NullPointerException is thrown.
         */
        public RequestValues(UserCredential userCredential) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));

            // A null credential also throws NullPointerException, but only after the three session
            // checks have passed.
            this.userCredential = Preconditions.checkNotNull(userCredential);
        }

        public UserCredential getUserCredential() {return userCredential; }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private LoginResult loginResult;

        public ResponseValue(@NonNull LoginResult loginResult) {
            this.loginResult = loginResult;
        }

        public LoginResult getLoginResult() {
            return loginResult;
        }
    }

}
