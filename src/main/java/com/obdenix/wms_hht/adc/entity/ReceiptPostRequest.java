/*
 * Holds one receipt post as a mutable bean that Gson maps to and from JSON under the keys named in
 * each @SerializedName. Callers fill it through the setters, or through the chained receiptId
 * method, and read it back through the getters. equals and toString cover all eleven fields, and
 * hashCode covers all of them except actionBatchId. Nothing here checks or defaults a value, so
 * any field left unset stays null.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class ReceiptPostRequest implements Serializable {
    @SerializedName("actionBatchId")
    private String actionBatchId = null;

    @SerializedName("dateCode")
    private String dateCode = null;

    @SerializedName("dropLocationId")
    private String dropLocationId = null;

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("lotNumber")
    private String lotNumber = null;

    /**
     * The only list field, so one request can carry several serial numbers. The setter stores the
     * caller's list by reference and the getter returns that same list, so later changes to it
     * show up in this request.
     */
    @SerializedName("serialNumber")
    private List<String> serialNumber = null;

    @SerializedName("orderId")
    private String orderId = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    /**
     * BigDecimal keeps the quantity exact, so 0.1 is not rounded the way a double would round it.
     * Because equals relies on BigDecimal.equals, 1.0 and 1.00 compare unequal, since their scales
     * differ.
     */
    @SerializedName("quantity")
    private BigDecimal quantity = null;

    @SerializedName("receiptId")
    private String receiptId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;


    /**
     * actionBatchId has only a setter. Its value still reaches Gson through the field and takes
     * part in equals and toString.
     */
    public void setActionBatchId(String actionBatchId) {
        this.actionBatchId = actionBatchId;
    }

    @ApiModelProperty(value = "")
    public String getDateCode() {
        return dateCode;
    }
    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    /**
     * required = true only marks the property in the API model description. This class never
     * rejects a null drop location.
     */
    @ApiModelProperty(required = true, value = "")
    public String getDropLocationId() {
        return dropLocationId;
    }
    public void setDropLocationId(String dropLocationId) {
        this.dropLocationId = dropLocationId;
    }

    @ApiModelProperty(required = true, value = "")
    public String getItemId() {
        return itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @ApiModelProperty(value = "")
    public String getLotNumber() {
        return lotNumber;
    }
    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    @ApiModelProperty(value = "")
    public List<String> getSerialNumber() {
        return serialNumber;
    }
    public void setSerialNumber(List<String> serialNumber) {
        this.serialNumber = serialNumber;
    }

    @ApiModelProperty(required = true, value = "")
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @ApiModelProperty(required = true, value = "")
    public String getOwnerId() {
        return ownerId;
    }
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @ApiModelProperty(required = true, value = "")
    public BigDecimal getQuantity() {
        return quantity;
    }
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /**
     * Fluent variant of setReceiptId that returns this, so new ReceiptPostRequest().receiptId(id)
     * can sit inside an expression. The other setters return void and cannot be chained.
     */
    public ReceiptPostRequest receiptId(String receiptId) {
        this.receiptId = receiptId;
        return this;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    @ApiModelProperty(required = true, value = "")
    public String getWarehouseId() {
        return warehouseId;
    }
    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ReceiptPostRequest receiptPostRequest = (ReceiptPostRequest) o;
        // Compares each field with Objects.equals, so two nulls count as equal and a null never
        // throws. The getClass check keeps a subclass instance from comparing equal to this class.
        return Objects.equals(actionBatchId, receiptPostRequest.actionBatchId) &&
                Objects.equals(dateCode, receiptPostRequest.dateCode) &&
                Objects.equals(dropLocationId, receiptPostRequest.dropLocationId) &&
                Objects.equals(itemId, receiptPostRequest.itemId) &&
                Objects.equals(lotNumber, receiptPostRequest.lotNumber) &&
                Objects.equals(serialNumber, receiptPostRequest.serialNumber) &&
                Objects.equals(orderId, receiptPostRequest.orderId) &&
                Objects.equals(ownerId, receiptPostRequest.ownerId) &&
                Objects.equals(quantity, receiptPostRequest.quantity) &&
                Objects.equals(receiptId, receiptPostRequest.receiptId) &&
                Objects.equals(warehouseId, receiptPostRequest.warehouseId);
    }

    @Override
    public int hashCode() {
        // Leaving actionBatchId out of the hash stays consistent with equals, because requests
        // equal on all eleven fields also agree on these ten. Requests that differ only in
        // actionBatchId simply share a hash.
        return Objects.hash(dateCode, dropLocationId, itemId, lotNumber, serialNumber, orderId, ownerId, quantity, receiptId, warehouseId);
    }


    @Override
    public String toString() {
        return "class ReceiptPostRequest {\n" +
                "    actionBatchId: " + toIndentedString(actionBatchId) + "\n" +
                "    dateCode: " + toIndentedString(dateCode) + "\n" +
                "    dropLocationId: " + toIndentedString(dropLocationId) + "\n" +
                "    itemId: " + toIndentedString(itemId) + "\n" +
                "    lotNumber: " + toIndentedString(lotNumber) + "\n" +
                "    serialNumber: " + toIndentedString(serialNumber) + "\n" +
                "    orderId: " + toIndentedString(orderId) + "\n" +
                "    ownerId: " + toIndentedString(ownerId) + "\n" +
                "    quantity: " + toIndentedString(quantity) + "\n" +
                "    receiptId: " + toIndentedString(receiptId) + "\n" +
                "    warehouseId: " + toIndentedString(warehouseId) + "\n" +
                "}";
    }


    /**
     * Renders null as the text null and adds four spaces after every line break in the value's
     * text. A value printing as the two lines a and b therefore shows b indented four spaces
     * deeper under its label.
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
