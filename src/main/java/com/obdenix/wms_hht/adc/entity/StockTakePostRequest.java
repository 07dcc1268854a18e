/*
 * Gathers one stock count for Gson to serialize as a request body: work queue, location, item,
 * lot, date code and quantity, under an owner and a warehouse. Only ownerId and warehouseId have
 * getters. The other six fields are write-only from Java and are read only by Gson's reflection on
 * the fields and by toString.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Body of api/stock-take/count: one counted item at a location of a work queue. The open work
 * queue screen also uses it to carry the owner and warehouse of its query.
 */
public class StockTakePostRequest {

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;

    @SerializedName("workQueueId")
    private String workQueueId = null;

    @SerializedName("locationId")
    private String locationId = null;

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("lotNumber")
    private String lotNumber = null;

    @SerializedName("dateCode")
    private String dateCode = null;

    /**
     * BigDecimal keeps a fractional count exact; a null set here stays null.
     */
    @SerializedName("quantity")
    private BigDecimal quantity = null;

    /**
     * An instance can carry just these two values, with the other six fields left null.
     */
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

    public void setWorkQueueId(String workQueueId) {
        this.workQueueId = workQueueId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /**
     * Prints all eight fields on one line in declaration order, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "StockTakePostRequest {ownerId: " + ownerId + ", warehouseId: " + warehouseId
                + ", workQueueId: " + workQueueId + ", locationId: " + locationId + ", itemId: " + itemId
                + ", lotNumber: " + lotNumber + ", dateCode: " + dateCode + ", quantity: " + quantity + "}";
    }
}
