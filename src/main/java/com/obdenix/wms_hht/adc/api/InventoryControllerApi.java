package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.DropOffPostRequest;
import com.obdenix.wms_hht.adc.entity.DropOffResponse;
import com.obdenix.wms_hht.adc.entity.InventoryValidationResponse;
import com.obdenix.wms_hht.adc.entity.PickupPostRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * These are the inventory pickup, drop and validation endpoints. No Content-Type annotation
 * appears here, but the Gson converter still sends bodies as JSON. pickLocationId travels under
 * the query key pickLocation. Null query values are left out of the URL, while the primitive
 * isItemId is always present. validate-inventory and validate-onhand-item take identical
 * parameters in the same order, so only the path decides which check runs. The Boolean from
 * validateLocationUsingGET is boxed, and Retrofit's body() is null on a non-2xx response, so check
 * it before unboxing.
 */
public interface InventoryControllerApi {

    /**
     * Drop Off Inventories
     * Drop Off Inventories
     * @param body  (optional)
     * @return Call&lt;DropOffResponse&gt;
     */
    @POST("api/inventory/normal-drop-all")
    Call<DropOffResponse> postNormalDropAllInventoryUsingPOST(@Body DropOffPostRequest body);


    /**
     * Drop Off Inventories
     * Drop Off Inventories
     * @param body  (optional)
     * @return Call&lt;DropOffResponse&gt;
     */
    @POST("api/inventory/normal-drop-off")
    Call<DropOffResponse> postNormalDropInventoryUsingPOST(@Body DropOffPostRequest body);


    /**
     * Pick Up Inventories
     * Pick Up Inventories
     * @param body  (optional)
     * @return Call&lt;ResponseBody&gt;
     */
    @POST("api/inventory/normal-pickup")
    Call<ResponseBody> postPickUpInventoryUsingPOST(@Body PickupPostRequest body);


    /**
     * Validate scanned inventory
     * Validate scanned inventory
     * @param isItemId  (optional)
     * @param pickLocationId  (optional)
     * @param dateCode  (optional)
     * @param lotNumber  (optional)
     * @param itemId  (optional)
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;InventoryValidationResponse&gt;
     */
    @GET("api/inventory/validate-inventory")
    Call<InventoryValidationResponse> validateInventoryItemUsingGET(@Query("isItemId") boolean isItemId, @Query("pickLocation") String pickLocationId, @Query("dateCode") String dateCode, @Query("lotNumber") String lotNumber, @Query("itemId") String itemId, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId);


    /**
     * Validate the location of the pick up
     * Validate the location of the pick up
     * @param locationId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;Boolean&gt;
     */
    @GET("api/inventory/validate-location")
    Call<Boolean> validateLocationUsingGET(@Query("locationId") String locationId, @Query("warehouseId") String warehouseId);


    /**
     * Validate scanned inventory
     * Validate scanned inventory
     * @param isItemId  (optional)
     * @param pickLocationId  (optional)
     * @param dateCode  (optional)
     * @param lotNumber  (optional)
     * @param itemId  (optional)
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;InventoryValidationResponse&gt;
     */
    @GET("api/inventory/validate-onhand-item")
    Call<InventoryValidationResponse> validateOnhandInventoryItemUsingGET(@Query("isItemId") boolean isItemId, @Query("pickLocation") String pickLocationId, @Query("dateCode") String dateCode, @Query("lotNumber") String lotNumber, @Query("itemId") String itemId, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId);

}
