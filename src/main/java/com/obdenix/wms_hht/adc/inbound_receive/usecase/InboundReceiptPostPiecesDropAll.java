/*
 * Posts a "drop all" pieces receipt and reports the InboundOrderSummary that comes back.
 * RequestValues combines the session fields read from MyApplication with a
 * PiecesReceiptPostDropAllRequest payload. executeUseCase hands that request to postPiecesDropAll
 * on the injected Inbound_ReceiptDataSource. The data source's onSuccess is turned into the
 * UseCase callback's onSuccess, and its onFailure into onError.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptDataSource;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class InboundReceiptPostPiecesDropAll extends UseCase<InboundReceiptPostPiecesDropAll.RequestValues, InboundReceiptPostPiecesDropAll.ResponseValue> {


    private final Inbound_ReceiptDataSource mInbound_receiptDataSource;

    /**
     * The dependency is typed as the data source interface, so any implementation of
     * Inbound_ReceiptDataSource can be supplied here.
     */
    public InboundReceiptPostPiecesDropAll(@NonNull Inbound_ReceiptDataSource inbound_receiptDataSource) {
        mInbound_receiptDataSource = checkNotNull(inbound_receiptDataSource, "inbound_receiptDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(final InboundReceiptPostPiecesDropAll.RequestValues requestValues) {
        mInbound_receiptDataSource.postPiecesDropAll(requestValues, new Inbound_ReceiptDataSource.Inbound_Receipt_PostPiecesDropAllCallback() {
            @Override
            public void onSuccess(InboundOrderSummary inboundOrderSummary) {
                // Each success from the data source produces a new ResponseValue holding the
                // summary exactly as received.
                InboundReceiptPostPiecesDropAll.ResponseValue responseValue = new InboundReceiptPostPiecesDropAll.ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);

            }

            @Override
            public void onFailure(String errmsg) {
                // The failure text goes through Captions.getCaption with errmsg as both arguments
                // before it reaches onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));

            }

        });

    }



    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest;



        /**
         * The session checks run first. The payload is then checked with checkNotNull without a
         * message, so a null payload throws a NullPointerException whose message is null.
         */
        public RequestValues(PiecesReceiptPostDropAllRequest receiptPostRequest) {

            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            this.piecesReceiptPostDropAllRequest = checkNotNull(receiptPostRequest);
        }

        public PiecesReceiptPostDropAllRequest getPiecesReceiptPostDropAllRequest() {
            return piecesReceiptPostDropAllRequest;
        }



    }



    public static final class ResponseValue implements UseCase.ResponseValue {

        private InboundOrderSummary inboundOrderSummary;
        /**
         * The constructor is private, so only code inside InboundReceiptPostPiecesDropAll can
         * create a ResponseValue.
         */
        private ResponseValue(final InboundOrderSummary inboundOrderSummary) {
            this.inboundOrderSummary = inboundOrderSummary;

        }

    }



}
