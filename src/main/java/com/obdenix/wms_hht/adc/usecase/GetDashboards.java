/*
 * Retrieves dashboard data for the current session from DashboardRepository. RequestValues holds
 * only the device, company, token and user values read from MyApplication. executeUseCase passes
 * it to getDashboardResponse. On success it wraps the DashboardResponse in ResponseValue for
 * onSuccess; on failure it passes the message through Captions.getCaption and forwards the result
 * to onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import static com.google.common.base.Preconditions.checkNotNull;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.DashboardDataSource;
import com.obdenix.wms_hht.adc.data.source.DashboardRepository;
import com.obdenix.wms_hht.adc.entity.DashboardResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class GetDashboards
        extends UseCase<GetDashboards.RequestValues, GetDashboards.ResponseValue> {

    /**
     * Assigned once in the constructor after a null check; nothing in this class reassigns it.
     */
    private DashboardRepository mDashboardRepository;

    public GetDashboards(@NonNull DashboardRepository dashboardRepository) {
        mDashboardRepository = checkNotNull(dashboardRepository, "dashboardRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mDashboardRepository.getDashboardResponse(requestValues, new DashboardDataSource.GetDashboardResponseCallback() {
            @Override
            public void onSuccess(DashboardResponse dashboardResponse) {
                ResponseValue responseValue = new ResponseValue(dashboardResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errormsg) {
                // The raw error text is given as both arguments to Captions.getCaption, and
                // whatever that returns is what the caller sees.
                getUseCaseCallback().onError(Captions.getCaption(errormsg, errormsg));
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private DashboardResponse dashboardResponse;

        public ResponseValue(@NonNull DashboardResponse dashboardResponse) {
            this.dashboardResponse = dashboardResponse;
        }

        public DashboardResponse getDashboardResponse() {
            return dashboardResponse;
        }
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        /**
         * Carries no request-specific data. The four session values are read from MyApplication
         * when the object is created, so building a request while any of them is null throws a
         * NullPointerException naming the first missing one.
         */
        public RequestValues() {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
        }
    }
}
