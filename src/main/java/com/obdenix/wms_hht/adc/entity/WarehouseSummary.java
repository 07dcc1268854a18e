/*
 * A read-only pair of warehouse id and name, filled by Gson from one row of the list. With no
 * setters, the values come only from the reply.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * One row of GET api/warehouses.
 */
@ApiModel(description = "")
public class WarehouseSummary {
    @SerializedName("warehouseId")
    private String warehouseId = null;

    @SerializedName("warehouseName")
    private String warehouseName = null;

    /**
     * ApiModelProperty only documents the field for Swagger; it has no effect on how Gson reads
     * it.
     */
    @ApiModelProperty(value = "The id of the warehouse")
    public String getWarehouseId() {
        return warehouseId;
    }

    @ApiModelProperty(value = "The name of the warehouse")
    public String getWarehouseName() {
        return warehouseName;
    }
}
