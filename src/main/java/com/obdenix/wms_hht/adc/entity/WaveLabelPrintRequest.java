/*
 * Gathers the device, label size, resolution, owner, warehouse and wave for a wave label request
 * into one Gson-serialized object. The setters store each value as given, with no checks, and the
 * getters return it.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request for the labels of one wave (wave shipment slips or the bulk pick label).
 */
public class WaveLabelPrintRequest {
    /**
     * Boxed Integer, so the resolution can be left null. Code that unboxes it into an int while it
     * is unset throws a NullPointerException.
     */
    @SerializedName("desiredDpi")
    private Integer desiredDpi = null;

    @SerializedName("deviceId")
    private String deviceId = null;

    @SerializedName("labelSize")
    private String labelSize = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;

    /**
     * One request covers a whole wave by its id, rather than one order as in
     * ShipmentSlipLabelPrintRequest.
     */
    @SerializedName("waveId")
    private String waveId = null;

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

    public String getWaveId() {
        return waveId;
    }
    public void setWaveId(String waveId) {
        this.waveId = waveId;
    }
}
