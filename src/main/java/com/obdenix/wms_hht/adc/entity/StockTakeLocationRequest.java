/*
 * A four-string body naming one work queue location for Gson to serialize. Callers set the fields
 * and Gson reads them by reflection. The setters store values unchanged, so null or empty strings
 * go out as given.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/stock-take/location/occupy and location/release: one location of a work queue.
 */
public class StockTakeLocationRequest {

    /**
     * All four fields start null and stay null until they are set.
     */
    @SerializedName("locationId")
    private String locationId = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;

    @SerializedName("workQueueId")
    private String workQueueId = null;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWorkQueueId() {
        return workQueueId;
    }

    public void setWorkQueueId(String workQueueId) {
        this.workQueueId = workQueueId;
    }

    /**
     * Prints all four fields on one line inside braces, with unset ones shown as null, for log
     * output.
     */
    @Override
    public String toString() {
        return "StockTakeLocationRequest {locationId: " + locationId + ", ownerId: " + ownerId
                + ", warehouseId: " + warehouseId + ", workQueueId: " + workQueueId + "}";
    }
}
