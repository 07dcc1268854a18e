/*
 * Declares only the callback for a log upload, which receives either the server's response or an
 * error message string.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.LogUploadResponse;

public interface LogUploadDataSource {
    interface LogUploadCallback {
        void onSuccess(LogUploadResponse res);

        void onFailure(String errMsg);
    }
}
