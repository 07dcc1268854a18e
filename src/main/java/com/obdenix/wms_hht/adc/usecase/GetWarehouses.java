/*
 * Retrieves the warehouses available for selection from the warehouse repository and passes them
 * to the use-case callback as a list of WarehouseSummary. RequestValues takes no arguments and
 * carries only the session credentials copied from MyApplication. executeUseCase sends it with a
 * callback that wraps the list in a ResponseValue on success, or reports a captioned error through
 * onError on failure.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.WarehouseDataSource;
import com.obdenix.wms_hht.adc.data.source.WarehouseRepository;
import com.obdenix.wms_hht.adc.entity.WarehouseSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class GetWarehouses extends UseCase<GetWarehouses.RequestValues, GetWarehouses.ResponseValue> {

    /**
     * Final and set once in the constructor; every executeUseCase call uses this repository.
     */
    private final WarehouseRepository mWarehouseRepository;

    public GetWarehouses(@NonNull WarehouseRepository warehouseRepository) {
        // checkNotNull throws NullPointerException with this message when the repository is null.
        mWarehouseRepository = checkNotNull(warehouseRepository, "warehouseRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // getUseCaseCallback() is called inside the callback, so it is read when the repository
        // answers.
        mWarehouseRepository.getWarehouseSelection(requestValues, new WarehouseDataSource.GetWarehouseSelectionCallback() {
            @Override
            public void onSuccess(List<WarehouseSummary> warehouseSummaryList) {
                ResponseValue responseValue = new ResponseValue(warehouseSummaryList);

                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // getCaption receives the raw error text for both arguments.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        /**
         * The request has no filter fields; a null device, company, token or user id throws
         * NullPointerException before anything is sent.
         */
        public RequestValues() {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private List<WarehouseSummary> warehouseSummaryList;

        public ResponseValue(@NonNull List<WarehouseSummary> warehouseSummaryList) {
            // The list reference is stored as given; @NonNull adds no runtime check.
            this.warehouseSummaryList = warehouseSummaryList;
        }

        public List<WarehouseSummary> getWarehouseSummaryList() {
            return warehouseSummaryList;
        }
    }
}
