/*
 * Checks a scanned item against a stock-take work queue. RequestValues takes the item, owner,
 * warehouse and work-queue ids as separate strings, plus the session fields from MyApplication.
 * executeUseCase passes it to StockTakeRepository.validateItem, which answers with an
 * ItemValidationResponse. On success that response is wrapped in a ResponseValue, and on failure
 * the message goes through Captions to onError.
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
import com.obdenix.wms_hht.adc.entity.ItemValidationResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class StockTakeValidateItemBarcode extends UseCase<StockTakeValidateItemBarcode.RequestValues, StockTakeValidateItemBarcode.ResponseValue> {
    private final StockTakeRepository mStockTakeRepository;

    public StockTakeValidateItemBarcode(@NonNull StockTakeRepository stockTaekRepository) {
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stocktakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The result reaches the caller only through getUseCaseCallback().
        mStockTakeRepository.validateItem(requestValues, new StockTakeDataSource.StockTakeValidateItemBarcodeCallback() {
            @Override
            public void onSuccess(ItemValidationResponse itemValidationResponse) {
                // The repository's response object is passed on unchanged inside the
                // ResponseValue.
                StockTakeValidateItemBarcode.ResponseValue responseValue = new StockTakeValidateItemBarcode.ResponseValue(itemValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw error text is the first and second argument to Captions.getCaption.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        /**
         * Each id is non-null once construction succeeds, and its getter below returns it
         * unchanged.
         */
        private final String itmid;
        private final String ownid;
        private final String whid;
        private final String wkqid;

        public String getOwnid() {
            return ownid;
        }

        public String getItmid() {
            return itmid;
        }

        public String getWhid() {
            return whid;
        }

        public String getWkqid() {
            return wkqid;
        }

        /**
         * The id parameters come in the order itmid, ownid, whid, wkqid. All four are Strings, so
         * the compiler cannot catch two of them being swapped.
         */
        public RequestValues(
                RequestObject requestObject,
                String itmid,
                String ownid,
                String whid,
                String wkqid) {

            // Session values are read from MyApplication at construction, and a null one throws
            // before any id is checked.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // The checks run in the order owner, item, warehouse, work queue. For example, if the
            // item id and the warehouse id are both null, the message names the item id.
            this.ownid = Preconditions.checkNotNull(ownid, "owner id cannot be null");
            this.itmid = Preconditions.checkNotNull(itmid, "item id cannot be null");
            this.whid = Preconditions.checkNotNull(whid, "warehouse id cannot be null");
            this.wkqid = Preconditions.checkNotNull(wkqid, "workqueue id cannot be null");
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ItemValidationResponse itemValidationResponse;

        public ResponseValue(@NonNull ItemValidationResponse itemValidationResponse) {
            this.itemValidationResponse = itemValidationResponse;
        }

        public ItemValidationResponse getItemValidationResponse() {
            return itemValidationResponse;
        }

    }
}
