package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryPostRequest;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryResponse;
import com.obdenix.wms_hht.adc.entity.PrinterResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PrintingControllerApi {

    /**
     * get bulk pick label content.
     * Get bulk pick label content.
     * @param desiredDPI Label desired DPI
     * @param deviceID  device id
     * @param labelSize  Label Size
     * @param ownerId  Owner id
     * @param warehouseId  Warehouse Id
     * @param waveId  wave id
     * @return Call&lt;LabelContent&gt;
     */
    @GET("api/labels/bulk-pick")
    Call<LabelContent> getBulkPickLabelUsingGET(@Query("desiredDpi") Integer desiredDPI, @Query("deviceId") String deviceID, @Query("labelSize") String labelSize, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId, @Query("waveId") String waveId);


    /**
     * get item label content
     * get item label content for id generated from mobile
     * @param desiredDPI  (optional)
     * @param deviceID  (optional)
     * @param itemId  (optional)
     * @param labelSize  (optional)
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @param dateCode  (optional)
     * @param lotNumber  (optional)
     * @param orderId  (optional)
     * @param quantity  (optional)
     * @return Call&lt;LabelContent&gt;
     */
    @GET("api/labels/item")
    Call<LabelContent> getItemLabelUsingGET(@Query("desiredDpi") Integer desiredDPI, @Query("deviceId") String deviceID, @Query("itemId") String itemId, @Query("labelSize") String labelSize, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId, @Query("dateCode") String dateCode, @Query("lotNumber") String lotNumber, @Query("orderId") String orderId, @Query("quantity") Integer quantity);


    /**
     * Get handheld printer history
     * Get previous printer history for current user, current warehouse and current process & label type
     * @param labelType  (optional)
     * @param ownerId  (optional)
     * @param process  (optional)
     * @param userId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;PrinterHistoryResponse&gt;
     */
    @GET("api/printers/get-printer-history")
    Call<PrinterHistoryResponse> getPrinterHistoryUsingGET(@Query("labelType") String labelType, @Query("ownerId") String ownerId, @Query("process") String process, @Query("userId") String userId, @Query("warehouseId") String warehouseId);


    /**
     * Get printers by warehouse id
     * get printers for the assigned warehouse id
     * @param warehouseId  (optional)
     * @return Call&lt;List&lt;PrinterResult&gt;&gt;
     */
    @GET("api/printers")
    Call<List<PrinterResult>> getPrintersUsingGET(@Query("warehouseId") String warehouseId);


    /**
     * get shipment carton label content
     * get shipment carton label content for id generated from mobile
     * @param desiredDPI  (optional)
     * @param deviceID  (optional)
     * @param handingUnitId  (optional)
     * @param labelSize  (optional)
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @param shipmentId  (optional)
     * @return Call&lt;LabelContent&gt;
     */
    @GET("api/labels/shipment-carton")
    Call<LabelContent> getShipmentCartonLabelUsingGET(@Query("desiredDpi") Integer desiredDPI, @Query("deviceId") String deviceID, @Query("handingUnitId") String handingUnitId, @Query("labelSize") String labelSize, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId, @Query("shipmentId") String shipmentId);


    /**
     * Get shipment slip label content
     * Get shipment slip label content
     * @param desiredDPI  (optional)
     * @param deviceID  (optional)
     * @param labelSize  (optional)
     * @param orderID  (optional)
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;LabelContent&gt;
     */
    @GET("api/labels/shipment-slip")
    Call<LabelContent> getShipmentSlipLabelUsingGET(@Query("desiredDpi") Integer desiredDPI, @Query("deviceId") String deviceID, @Query("labelSize") String labelSize, @Query("orderId") String orderID, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId);


    /**
     * get wave shipment slip labels content.
     * get wave shipment slip labels content for a wave
     * @param desiredDPI  (optional)
     * @param deviceID  (optional)
     * @param labelSize  (optional)
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @param waveId  (optional)
     * @return Call&lt;List&lt;LabelContent&gt;&gt;
     */
    @GET("api/labels/wave-shipment-slip")
    Call<List<LabelContent>> getWavePrintLabelsUsingGET(@Query("desiredDpi") Integer desiredDPI, @Query("deviceId") String deviceID, @Query("labelSize") String labelSize, @Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId, @Query("waveId") String waveId);


    /**
     * Save handheld printer history
     * Create printer history by device, label process and label type
     * @param body  (optional)
     * @return Call&lt;PrinterHistoryResponse&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/printers/save-printer-history")
    Call<PrinterHistoryResponse> savePrinterHistoryUsingPOST(@Body PrinterHistoryPostRequest body);

}
