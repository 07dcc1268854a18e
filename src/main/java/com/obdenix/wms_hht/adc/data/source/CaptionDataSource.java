/*
 * Callback contract for captions: a string map on success, otherwise an error message.
 */
package com.obdenix.wms_hht.adc.data.source;

import java.util.Map;

public interface CaptionDataSource {

    interface CaptionCallback {

        void onSuccess(Map<String, String> m);

        void onFailure(String errorMsg);
    }
}
