/*
 * Cached facade that null-checks dashboard requests and forwards them to
 * DashboardRemoteDataSource.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.GetDashboards;

public class DashboardRepository implements DashboardDataSource {

    private static DashboardRepository INSTANCE = null;

    private final DashboardRemoteDataSource mDashboardRemoteDataSource;

    /**
     * Public, unlike the constructors of the other repositories here, so a second instance can
     * exist beside the cached one.
     */
    public DashboardRepository(@NonNull DashboardRemoteDataSource dashboardRemoteDataSource) {
        mDashboardRemoteDataSource = Preconditions.checkNotNull(dashboardRemoteDataSource);
    }

    /**
     * Returns the first repository created; later remote-source arguments are not used.
     */
    public static DashboardRepository getInstance(DashboardRemoteDataSource dashboardRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new DashboardRepository(dashboardRemoteDataSource);
        }
        return INSTANCE;
    }


    /**
     * Null arguments throw NullPointerException before anything is delegated.
     */
    public void getDashboardResponse(@NonNull GetDashboards.RequestValues requestValues, @NonNull GetDashboardResponseCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mDashboardRemoteDataSource.getDashboardResponse(requestValues, callback);

    }
}
