/*
 * Callback contract for loading the dashboard: a DashboardResponse on success, an error message on
 * failure.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.DashboardResponse;

public interface DashboardDataSource {

    interface GetDashboardResponseCallback {

        void onSuccess(DashboardResponse dashboardresponse);

        void onFailure(String errorMsg);
    }
}
