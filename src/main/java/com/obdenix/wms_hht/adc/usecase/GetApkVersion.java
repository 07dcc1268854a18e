/*
 * Fetches software update information from VersionRepository and returns it as an ApkVersion
 * wrapped in ResponseValue. executeUseCase forwards the request object together with a callback.
 * On success it wraps the ApkVersion for the use case callback; on failure it passes the message
 * through Captions.getCaption to onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.VersionDataSource;
import com.obdenix.wms_hht.adc.data.source.VersionRepository;
import com.obdenix.wms_hht.adc.entity.ApkVersion;
import com.obdenix.wms_hht.adc.utils.Captions;

/**
 * 获取软件更新的信息
 */
public class GetApkVersion extends UseCase<GetApkVersion.RequestValues,GetApkVersion.ResponseValue> {

    private final VersionRepository mVersionRepository;

    public GetApkVersion(@NonNull VersionRepository versionRepository) {
        mVersionRepository = Preconditions.checkNotNull(versionRepository,
                "versionRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mVersionRepository.getApkVersion(requestValues, new VersionDataSource.GetApkVersionCallback() {
            @Override
            public void onSuccess(ApkVersion apkVersion) {
                ResponseValue responseValue = new ResponseValue(apkVersion);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ApkVersion apkVersion;

        public ResponseValue(@NonNull ApkVersion apkVersion) {
            this.apkVersion = apkVersion;
        }

        public ApkVersion getApkVersion() {
            return apkVersion;
        }
    }

    /**
     * Adds no fields and has only the implicit constructor. Unlike the other request types here,
     * it copies none of the device, company, token or user values from MyApplication, so they stay
     * as RequestObjectGeneral leaves them.
     */
    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

    }

}
