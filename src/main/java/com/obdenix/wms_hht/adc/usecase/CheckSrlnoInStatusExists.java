/*
 * Asks the serial-pool data source whether a serial number exists in a given status, and reports
 * the answer as a boolean. A caller builds RequestValues, which copies the session fields from
 * MyApplication and holds the lookup keys, then runs the use case. executeUseCase hands that
 * object to SerialPoolDataSource and turns the data-source callback into the use case callback. An
 * answer reaches onSuccess whether the serial exists or not; only a data-source failure reaches
 * onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import static com.google.common.base.Preconditions.checkNotNull;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.SerialPoolDataSource;
import com.obdenix.wms_hht.adc.utils.Captions;

/**
 * 校验序列号是否在一个状态中存在
 */
public class CheckSrlnoInStatusExists extends UseCase<CheckSrlnoInStatusExists.RequestValues,
        CheckSrlnoInStatusExists.ResponseValue> {

    private final SerialPoolDataSource mSerialPoolDataSource;

    /**
     * The data source is the only dependency and is fixed for the life of the instance. A null
     * argument throws NullPointerException here, not later when the use case runs.
     */
    public CheckSrlnoInStatusExists(@NonNull SerialPoolDataSource serialPoolDataSource) {
        mSerialPoolDataSource = Preconditions.checkNotNull(serialPoolDataSource,
                "locationInfoDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mSerialPoolDataSource.checkSrlnoInStatusExists(requestValues,
                new SerialPoolDataSource.CheckSrlnoInStatusExistsCallback() {
                    @Override
                    public void onSuccess(boolean isExists) {
                        ResponseValue responseValue = new ResponseValue(isExists);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFailure(String errmsg) {
                        // The raw message is passed as both arguments of Captions.getCaption, and
                        // its result is what the caller's onError receives.
                        getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
                    }
                });
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds the isExists flag from the data source, so isSuccess() returning false means the
         * serial was not found, not that the call failed.
         */
        private boolean isSuccess;

        public ResponseValue(@NonNull boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String warehouseId;
        private final String ownerId;
        private final String itemId;
        private final String serialNumber;
        private final String status;
        private final String type;

        /**
         * Session fields are checked before the arguments, so with both a null token and a null
         * warehouseId the exception is about the token. The five lookup arguments throw a
         * NullPointerException with no message when null. Only type is not checked; it goes
         * through Func.parseNull instead.
         */
        public RequestValues(String warehouseId, String ownerId, String itemId,
                             String serialNumber, String status, String type) {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.warehouseId = Preconditions.checkNotNull(warehouseId);
            this.ownerId = Preconditions.checkNotNull(ownerId);
            this.itemId = Preconditions.checkNotNull(itemId);
            this.serialNumber = Preconditions.checkNotNull(serialNumber);
            this.status = Preconditions.checkNotNull(status);
            this.type = Func.parseNull(type);
        }

        public String getWarehouseId() {
            return warehouseId;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getItemId() {
            return itemId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }
}
