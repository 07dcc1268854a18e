/*
 * Loads the interface's multi-language caption table from CaptionRepository as a map of strings.
 * RequestValues copies the session fields and the language id from MyApplication. executeUseCase
 * sends it with a callback. On success it wraps the returned map in ResponseValue; on failure it
 * passes the message through Captions.getCaption to onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import static com.google.common.base.Preconditions.checkNotNull;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.CaptionDataSource;
import com.obdenix.wms_hht.adc.data.source.CaptionRepository;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.Map;

/**
 * 获取界面多语言配置信息
 */
public class GetCaptions extends UseCase<GetCaptions.RequestValues, GetCaptions.ResponseValue> {

    private final CaptionRepository mCaptionRepository;

    public GetCaptions(@NonNull CaptionRepository captionRepository) {
        mCaptionRepository = checkNotNull(captionRepository, "captionRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mCaptionRepository.getCaptions(requestValues, new CaptionDataSource.CaptionCallback() {
            @Override
            public void onSuccess(Map<String, String> captionList) {
                ResponseValue responseValue = new ResponseValue(captionList);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Keeps the reference handed over by the repository callback, so callers of getCaptionList
         * see that same map.
         */
        private Map<String, String> captionList;

        public ResponseValue(@NonNull Map<String, String> captionList) {
            this.captionList = captionList;
        }

        public Map<String, String> getCaptionList() {
            return captionList;
        }
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        /**
         * The five checks run in order: device id, company id, token, user id, language. The first
         * null one throws a NullPointerException with its message, so a caption request can't be
         * built while no language is set.
         */
        public RequestValues() {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            super.setLang(checkNotNull(MyApplication.getLang(), "language ID cannot be null!"));
        }
    }
}
