/*
 * Sends a PiecesReceiptPostDropAllRequest to the inbound return data source's postPiecesDropAll
 * and signals the use case callback with the outcome. RequestValues wraps the whole request object
 * and stamps the MyApplication session ids onto itself. executeUseCase forwards the request, and
 * on success wraps the returned InboundOrderSummary in a ResponseValue. On failure it reports a
 * caption built from the error message.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnDataSource;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class ReturnReceiptPostPiecesDropAll extends UseCase<ReturnReceiptPostPiecesDropAll.RequestValues, ReturnReceiptPostPiecesDropAll.ResponseValue>{

    /**
     * Any Inbound_ReturnDataSource implementation can be injected. The constructor rejects null.
     */
    private final Inbound_ReturnDataSource mInbound_returnDataSource;

    public ReturnReceiptPostPiecesDropAll (@NonNull Inbound_ReturnDataSource inbound_returnDataSource){
        this.mInbound_returnDataSource = Preconditions.checkNotNull(inbound_returnDataSource, "inbound_returnDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The data source unwraps the drop-all request through getPiecesReceiptPostDropAllRequest.
        // The result arrives only through this callback.
        mInbound_returnDataSource.postPiecesDropAll(requestValues, new Inbound_ReturnDataSource.Inbound_Return_PostPiecesDropAllCallback() {
            @Override
            public void onSuccess(InboundOrderSummary inboundOrderSummary) {
                ResponseValue responseValue = new ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw message goes to Captions.getCaption as both arguments, and the returned
                // text is the error.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }


    /**
     * Keeps the request object whole instead of copying its fields, so later changes to that
     * object are visible here.
     */
    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest;

        public RequestValues(PiecesReceiptPostDropAllRequest receiptPostRequest) {
            // The session ids are checked first, so a missing session value fails before a null
            // request does.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // A null request throws a NullPointerException with no message.
            this.piecesReceiptPostDropAllRequest = Preconditions.checkNotNull(receiptPostRequest);
        }

        public PiecesReceiptPostDropAllRequest getPiecesReceiptPostDropAllRequest() {
            return piecesReceiptPostDropAllRequest;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        /**
         * Only the private constructor sets this. The enclosing class's callback can still call
         * that constructor, because Java lets an outer class reach a nested class's private
         * members.
         */
        private InboundOrderSummary inboundOrderSummary;

        private ResponseValue(InboundOrderSummary inboundOrderSummary){
            this.inboundOrderSummary = inboundOrderSummary;
        }
    }

}
