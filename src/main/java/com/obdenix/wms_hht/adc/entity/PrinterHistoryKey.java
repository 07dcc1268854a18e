/*
 * Carries the five strings that name a printer history record, each written to and read from JSON
 * under the key in its SerializedName annotation. The setters store values as given, with no
 * checks, so null or empty strings go out unchanged.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Key of a printer history record: warehouse, owner, process, label type and user. Like PrinterHistoryPostRequest without the printer id.
 */
public class PrinterHistoryKey {
    /**
     * Every field starts null and stays null until its setter is called or Gson fills it.
     */
    @SerializedName("labelType")
    private String labelType = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("process")
    private String process = null;

    @SerializedName("userId")
    private String userId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;

    public String getLabelType() {
        return labelType;
    }
    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getOwnerId() {
        return ownerId;
    }
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getProcess() {
        return process;
    }
    public void setProcess(String process) {
        this.process = process;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }
    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }
}
