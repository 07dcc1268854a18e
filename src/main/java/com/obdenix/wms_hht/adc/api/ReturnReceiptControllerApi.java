package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * These are the return receipt endpoints under api/return-receipt. They match
 * InboundReceiptControllerApi method by method, with the same names, request types and response
 * types. Null query values are dropped from the URL, while the primitive isItemId on
 * validateOnhandItemUsingGET is always sent. serialNumber is sent as one repeated key per list
 * element, and none for an empty list. Quantity is a BigDecimal turned into text by its toString,
 * so a value of 1E+2 is sent in that scientific form rather than as 100. Both
 * occupyReturnOrderUsingPOST and releaseReturnOrderUsingPOST take an InboundOrderKey body as JSON.
 * The release call returns a raw ResponseBody, which must be closed once read.
 */
public interface ReturnReceiptControllerApi {

    /**
     * Get return orders
     * Get return orders
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;List&lt;InboundOrderSummary&gt;&gt;
     */
    @GET("api/return-receipt/orders")
    Call<List<InboundOrderSummary>> getPendingReturnOrdersUsingGET(@Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId);


    /**
     * Occupy the return order
     * Occupy the return order by compID, usrid
     * @param body  (optional)
     * @return Call&lt;InboundOrderSummary&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/return-receipt/orders/occupy")
    Call<InboundOrderSummary> occupyReturnOrderUsingPOST(@Body InboundOrderKey body);


    /**
     * Post piecesDropAll
     * Post piecesDropAll by compID, deviceID, usrid
     * @param body  (optional)
     * @return Call&lt;InboundOrderSummary&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/return-receipt/pieces-dropall")
    Call<InboundOrderSummary> postPiecesDropAllUsingPOST(@Body PiecesReceiptPostDropAllRequest body);


    /**
     * Post piecesDropOff
     * Post piecesDropOff by compID, deviceID, usrid
     * @param body  (optional)
     * @return Call&lt;InboundOrderSummary&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/return-receipt/pieces-dropoff")
    Call<InboundOrderSummary> postPiecesDropOffUsingPOST(@Body ReceiptPostRequest body);


    /**
     * Post already GRed Items in pieces mode, such as excess, extra,...
     * Post already GRed Items in pieces mode, such as excess, extra,...
     * @param body  (optional)
     * @return Call&lt;InboundOrderSummary&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/return-receipt/pieces-receive")
    Call<InboundOrderSummary> postPiecesReceiptUsingPOST(@Body ReceiptPostRequest body);


    /**
     * Post normal receive
     * Post normal receive by compID, deviceID, usrid
     * @param body  (optional)
     * @return Call&lt;InboundOrderSummary&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/return-receipt/receive")
    Call<InboundOrderSummary> postReceiptUsingPOST(@Body ReceiptPostRequest body);


    /**
     * Release the return order
     * Release the return order by compID, deviceID, usrid
     * @param body  (optional)
     * @return Call&lt;ResponseBody&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/return-receipt/orders/release")
    Call<ResponseBody> releaseReturnOrderUsingPOST(@Body InboundOrderKey body);

    /**
     * Validate scanned on-hand item for a return order
     * @return Call&lt;OnhandValidationResponse&gt;
     */
    @GET("api/return-receipt/receive/validate-onhand-item")
    Call<OnhandValidationResponse> validateOnhandItemUsingGET(@Query("isItemId") boolean isItemID, @Query("itemId") String itemID, @Query("orderId") String orderID, @Query("ownerId") String ownerID, @Query("quantity") BigDecimal quantity, @Query("warehouseId") String wareHouseID, @Query("dateCode") String dateCode, @Query("lotNumber") String lotNumber);


    /**
     * Validate scanned item
     * Validate scanned item in normal receive mode
     * @param itemID  (optional)
     * @param orderID  (optional)
     * @param ownerID  (optional)
     * @param quantity  (optional)
     * @param wareHouseID  (optional)
     * @param dateCode  (optional)
     * @param lotNumber  (optional)
     * @param serialNumber  (optional)
     * @return Call&lt;ReceiptValidationResponse&gt;
     */
    @GET("api/return-receipt/receive/validate")
    Call<ReceiptValidationResponse> validateReceiptUsingGET(@Query("itemId") String itemID, @Query("orderId") String orderID, @Query("ownerId") String ownerID, @Query("quantity") BigDecimal quantity, @Query("warehouseId") String wareHouseID, @Query("dateCode") String dateCode, @Query("lotNumber") String lotNumber, @Query("serialNumber") List<String> serialNumber);

}
