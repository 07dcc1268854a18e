/*
 * Request body naming a location within a warehouse, serialized by Gson under "warehouseId" and
 * "locationId". Both fields start null and a caller sets them through the setters; any key left
 * unset stays null in the object.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class GetLocationInfoRequest implements Serializable {

    /**
     * The warehouse id.
     */
    @SerializedName("warehouseId")
    private String warehouseId = null;

    @SerializedName("locationId")
    private String locationId = null;

    @ApiModelProperty(value = "")
    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    @ApiModelProperty(value = "")
    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
