/*
 * Builds the request for an auto-resume use case. RequestValues copies the device id, company id,
 * token and user id held by MyApplication when it is constructed, and throws a
 * NullPointerException naming the first of these that is null.
 */
package com.obdenix.wms_hht.adc.usecase;

import static com.google.common.base.Preconditions.checkNotNull;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;

public class AutoResume extends UseCase<AutoResume.RequestValues,Object> {

    @Override
    protected void executeUseCase(RequestValues requestValues) {

    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        public RequestValues() {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
        }
    }
}
