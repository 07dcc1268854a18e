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

public interface InboundReceiptControllerApi {

    /**
     * Get inbound orders
     * Get inbound orders
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;List&lt;InboundOrderSummary&gt;&gt;
     */
    @GET("api/normal-receipt/orders")
    Call<List<InboundOrderSummary>> getPendingInboundOrdersUsingGET(@Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId);


    /**
     * Occupy the inbound order
     * Occupy the inbound order by compID, usrid
     * @param body  (optional)
     * @return Call&lt;InboundOrderSummary&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/normal-receipt/orders/occupy")
    Call<InboundOrderSummary> occupyOrderUsingPOST(@Body InboundOrderKey body);


    /**
     * Post piecesDropAll
     * Post piecesDropAll by compID, deviceID, usrid
     * @param body  (optional)
     * @return Call&lt;InboundOrderSummary&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/normal-receipt/pieces-dropall")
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
    @POST("api/normal-receipt/pieces-dropoff")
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
    @POST("api/normal-receipt/pieces-receive")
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
    @POST("api/normal-receipt/receive")
    Call<InboundOrderSummary> postReceiptUsingPOST(@Body ReceiptPostRequest body);


    /**
     * Release the order
     * Release the order by compID, deviceID, usrid
     * @param body  (optional)
     * @return Call&lt;ResponseBody&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/normal-receipt/orders/release")
    Call<ResponseBody> releaseReturnOrderUsingPOST(@Body InboundOrderKey body);


    /**
     * Validate scanned item
     * Validate scanned item in pieces receive mode
     * @param isItemID  (optional)
     * @param itemID  (optional)
     * @param orderID  (optional)
     * @param ownerID  (optional)
     * @param quantity  (optional)
     * @param wareHouseID  (optional)
     * @param dateCode  (optional)
     * @param lotNumber  (optional)
     * @return Call&lt;OnhandValidationResponse&gt;
     */
    @GET("api/normal-receipt/receive/validate-onhand-item")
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
    @GET("api/normal-receipt/receive/validate")
    Call<ReceiptValidationResponse> validateReceiptUsingGET(@Query("itemId") String itemID, @Query("orderId") String orderID, @Query("ownerId") String ownerID, @Query("quantity") BigDecimal quantity, @Query("warehouseId") String wareHouseID, @Query("dateCode") String dateCode, @Query("lotNumber") String lotNumber, @Query("serialNumber") List<String> serialNumber);

}
