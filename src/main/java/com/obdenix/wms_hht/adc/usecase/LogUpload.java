/*
 * Uploads a zipped log file to the server as a multipart part. RequestValues pairs the zip part
 * with the session identity taken from MyApplication. executeUseCase hands that to
 * LogUploadRepository.uploadLog and translates the repository callback into the UseCase callback:
 * a LogUploadResponse is wrapped on success, and a captioned message is sent on failure.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.LogUploadDataSource;
import com.obdenix.wms_hht.adc.data.source.LogUploadRepository;
import com.obdenix.wms_hht.adc.entity.LogUploadResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

import okhttp3.MultipartBody;

public class LogUpload extends UseCase<LogUpload.RequestValues, LogUpload.ResponseValue> {

    private LogUploadRepository mLogUploadRepository;

    public LogUpload(LogUploadRepository logUploadRepository) {
        mLogUploadRepository = logUploadRepository;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // The outcome is delivered only through getUseCaseCallback(), never returned from this
        // method.
        mLogUploadRepository.uploadLog(values, new LogUploadDataSource.LogUploadCallback() {
            @Override
            public void onSuccess(LogUploadResponse logUploadResponse) {
                ResponseValue responseValue = new ResponseValue(logUploadResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The same string is given to Captions.getCaption as both arguments, and the
                // result is reported through onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final MultipartBody.Part zipFile;

        /**
         * Session values are validated first, so a missing device id, company id, token or user id
         * throws NullPointerException; the zip part itself is stored as given, with no check.
         */
        public RequestValues(MultipartBody.Part zipFile) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            this.zipFile = zipFile;

        }

        public MultipartBody.Part getZipFile() { return zipFile; }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private LogUploadResponse logUploadResponse;

        public ResponseValue(@NonNull LogUploadResponse logUploadResponse) {
            this.logUploadResponse = logUploadResponse;
        }

        public LogUploadResponse getLogUploadResponse() {
            return logUploadResponse;
        }
    }

}
