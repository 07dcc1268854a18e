/*
 * Plain bean for a label print request, filled through its setters before Gson turns it into JSON.
 * All ten fields start null, and the two numeric ones are Integer rather than int, so a field that
 * is never set stays null instead of reading as 0.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request for the content of an item label. Gson sends each field under its SerializedName key.
 */
public class ItemLabelPrintRequest {
    /**
     * A boxed Integer, so a missing dpi stays null and is not the same as a dpi of 0.
     */
    @SerializedName("desiredDpi")
    private Integer desiredDpi = null;

    @SerializedName("deviceId")
    private String deviceId = null;

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("labelSize")
    private String labelSize = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;

    /**
     * dateCode and lotNumber are free strings; nothing here checks their format.
     */
    @SerializedName("dateCode")
    private String dateCode = null;

    @SerializedName("lotNumber")
    private String lotNumber = null;

    @SerializedName("orderId")
    private String orderId = null;

    /**
     * A boxed Integer, so an unset quantity is null rather than 0.
     */
    @SerializedName("quantity")
    private Integer quantity = null;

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

    public String getItemId() {
        return itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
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

    public String getDateCode() {
        return dateCode;
    }
    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public String getLotNumber() {
        return lotNumber;
    }
    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns null when setQuantity was never called, so unboxing the result into an int throws a
     * NullPointerException.
     */
    public Integer getQuantity() {
        return quantity;
    }
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
