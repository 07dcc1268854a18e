/*
 * Serializable key of three ids that Gson writes under ownerId, warehouseId and orderId. All three
 * start null and change only through the setters.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Key of owner, warehouse and inbound (or return) order: the JSON body of the occupy and release calls.
 */
public class InboundOrderKey implements Serializable {

    @SerializedName("ownerId")
    private String ownerId = null;
    @SerializedName("warehouseId")
    private String warehouseId = null;
    @SerializedName("orderId")
    private String orderId = null;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Each id is wrapped in single quotes, so one that was never set prints as 'null'.
     */
    @Override
    public String toString() {
        return "InboundOrderKey{ownerId='" + ownerId + "', warehouseId='" + warehouseId + "', orderId='" + orderId + "'}";
    }
}
