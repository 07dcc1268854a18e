/*
 * Gathers the device, label size, resolution, order, owner and warehouse for a shipment slip
 * request into one Gson-serialized object. Each setter stores its value as given, without
 * validation, and each getter returns the stored value.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request for the content of a shipment slip of one order.
 */
public class ShipmentSlipLabelPrintRequest {
    /**
     * Boxed Integer, so the resolution can stay null when it is not set. Unboxing it into an int
     * while it is null throws a NullPointerException.
     */
    @SerializedName("desiredDpi")
    private Integer desiredDpi = null;

    @SerializedName("deviceId")
    private String deviceId = null;

    @SerializedName("labelSize")
    private String labelSize = null;

    /**
     * orderId names the single order the slip is for, where WaveLabelPrintRequest carries a waveId
     * instead.
     */
    @SerializedName("orderId")
    private String orderId = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;

    public Integer getDesiredDpi() {
        return desiredDpi;
    }
    public void setDesiredDpi(Integer desiredDpi) {
        this.desiredDpi = desiredDpi;
    }

    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLabelSize() {
        return labelSize;
    }
    public void setLabelSize(String labelSize) {
        this.labelSize = labelSize;
    }

    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
}
