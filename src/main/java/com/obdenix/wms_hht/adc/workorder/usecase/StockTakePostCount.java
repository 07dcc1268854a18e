/*
 * Submits a stock-take count result. RequestValues wraps a non-null StockTakePostRequest together
 * with the session fields from MyApplication. executeUseCase passes it to
 * StockTakeRepository.postCountResult and turns the repository's callback into either an empty
 * ResponseValue on success or a Captions-mapped message on failure.
 */
package com.obdenix.wms_hht.adc.workorder.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.StockTakeDataSource;
import com.obdenix.wms_hht.adc.data.source.StockTakeRepository;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class StockTakePostCount extends UseCase<StockTakePostCount.RequestValues, StockTakePostCount.ResponseValue> {
    private final StockTakeRepository mStockTakeRepository;

    public StockTakePostCount(@NonNull StockTakeRepository stockTaekRepository) {
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stocktakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {

        // Apart from the non-null check, no field of the count request is checked here; the
        // repository receives the whole RequestValues.
        mStockTakeRepository.postCountResult(requestValues, new StockTakeDataSource.StockTakePostCountCallback() {
            @Override
            public void onSuccess() {
                StockTakePostCount.ResponseValue responseValue = new StockTakePostCount.ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // Both arguments to Captions.getCaption are the raw error text.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        private final StockTakePostRequest stockTakePostRequest;

        public RequestValues(
                RequestObject requestObject,
                StockTakePostRequest stockTakePostRequest) {

            // The session values come from MyApplication when the object is built, and each null
            // one throws with its own message.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // This check runs after the four session checks, so a null request is reported only
            // once the session is complete, and without a message.
            this.stockTakePostRequest = Preconditions.checkNotNull(stockTakePostRequest);
        }

        public StockTakePostRequest getStockTakePostRequest() {
            return stockTakePostRequest;
        }
    }

    /**
     * Has no fields; a success callback is the whole answer.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

    }
}
