/*
 * Ends the current session on the server. RequestValues carries no data of its own, only the
 * device id, company id, token and user id read from MyApplication. executeUseCase sends it
 * through LogonRepository.logout and reports an empty ResponseValue on success or a captioned
 * message on failure.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.LogonDataSource;
import com.obdenix.wms_hht.adc.data.source.LogonRepository;
import com.obdenix.wms_hht.adc.utils.Captions;

public class Logout extends UseCase<Logout.RequestValues, Logout.ResponseValue> {

    private LogonRepository mLogonRepository;

    public Logout(@NonNull LogonRepository logonRepository) {
        mLogonRepository = Preconditions.checkNotNull(logonRepository, "logonRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mLogonRepository.logout(values, new LogonDataSource.LogoutCallback() {
            @Override
            public void onSuccess() {
                // The logout callback delivers no payload, so the response is an empty marker
                // object that only signals success.
                ResponseValue responseValue = new ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The failure string is passed to Captions.getCaption as both arguments, and the
                // result goes to onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        /**
         * All four session values must be present when the request is built; if MyApplication
         * returns null for any of them, NullPointerException is thrown and no logout is attempted.
         */
        public RequestValues() {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

}
