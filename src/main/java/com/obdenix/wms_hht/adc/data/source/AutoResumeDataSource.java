/*
 * Callback contract for an auto-resume lookup: a HandheldUnfinishedProcess on success, otherwise
 * an error string.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.HandheldUnfinishedProcess;

public interface AutoResumeDataSource {

    interface AutoResumeCallback {

        void onSuccess(HandheldUnfinishedProcess process);

        void onFailure(String errorMsg);
    }
}
