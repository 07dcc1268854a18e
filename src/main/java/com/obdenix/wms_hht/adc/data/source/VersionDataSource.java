package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.ApkVersion;

/**
 * Callback contract for loading the APK version.
 */
public interface VersionDataSource {

    /**
     * onFailure receives a server messageId, a detail text, the whole error JSON or a network
     * error message.
     */
    interface GetApkVersionCallback {

        void onSuccess(ApkVersion objecy);

        void onFailure(String errorMessage);
    }
}
