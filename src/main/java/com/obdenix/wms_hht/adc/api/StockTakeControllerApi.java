package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.ItemValidationResponse;
import com.obdenix.wms_hht.adc.entity.LocationValidationResponse;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * These are the stock take endpoints. The order occupy and release calls both take a
 * WorkQueueOrderKey, and the location occupy and release calls both take a
 * StockTakeLocationRequest. The release calls carry no Content-Type annotation, but the Gson
 * converter still sends them as JSON. Calls returning ResponseBody hand back the raw body, which
 * must be closed. The validation queries drop any null argument from the URL.
 */
public interface StockTakeControllerApi {

    /**
     * Get pending stock take orders
     * Get pending stock take orders, which is not assigned already
     */
    @GET("api/stock-take/orders")
    Call<List<StockTakeWorkQueueSummary>> getPendingStockTakeOrdersUsingGET(@Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId);


    /**
     * Occupy a location
     * Occupy a location in pieces mode
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/stock-take/location/occupy")
    Call<ResponseBody> occupyLocationUsingPOST(@Body StockTakeLocationRequest body);


    /**
     * Occupy a stock take order
     * Occupy a stock take order
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/stock-take/order/occupy")
    Call<StockTakeWorkQueueSummary> occupyOrderUsingPOST(@Body WorkQueueOrderKey body);


    /**
     * Post count result in serial
     * Post count result in serial mode
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/stock-take/count")
    Call<ResponseBody> postCountResultUsingPOST(@Body StockTakePostRequest body);


    /**
     * Release a location
     * Release a location
     */
    @POST("api/stock-take/location/release")
    Call<ResponseBody> releaseLocationUsingPOST(@Body StockTakeLocationRequest body);


    /**
     * Release stock take order
     * Release stock take order
     */
    @POST("api/stock-take/order/release")
    Call<ResponseBody> releaseWorkQueueUsingPOST(@Body WorkQueueOrderKey body);


    /**
     * Validate the Item
     * Validate the Item
     */
    @GET("api/stock-take/item/validate")
    Call<ItemValidationResponse> validateItemUsingGET(@Query("itemId") String itemId, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId, @Query("workQueueId") String workQueueId);


    /**
     * Validate the Location
     * Validate the Location
     */
    @GET("api/stock-take/location/validate")
    Call<LocationValidationResponse> validateLocationUsingGET(@Query("locationId") String locationId, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId, @Query("workQueueId") String workQueueId);

}
