/*
 * Summarises one inbound order as Gson decodes it. It holds order and receipt ids, the external
 * party, the order type and status, item and quantity totals with the part still pending, two
 * Boolean flags and two comment strings. Getters expose every field except orderType and status.
 * equals, hashCode and toString use a narrower set of ten fields and leave out allItemsReceived,
 * showOrderInfo, comment1 and comment2, so two summaries that differ only in those fields count as
 * equal.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * The InboundOrderSummary.
 */
public class InboundOrderSummary implements Serializable {

    /**
     * The allItemsReceived.
     */
    @SerializedName("allItemsReceived")
    private Boolean allItemsReceived = null;

    /**
     * The external party ID.
     */
    @SerializedName("externalPartyId")
    private String externalPartyId = null;

    /**
     * The external party name.
     */
    @SerializedName("externalPartyName")
    private String externalPartyName = null;

    /**
     * The order ID.
     */
    @SerializedName("orderId")
    private String orderId = null;

    /**
     * The order type.
     */
    @SerializedName("orderType")
    private String orderType = null;

    /**
     * The pending items.
     */
    @SerializedName("pendingItems")
    private Integer pendingItems = null;

    /**
     * The pending quantity.
     */
    @SerializedName("pendingQuantity")
    private BigDecimal pendingQuantity = null;

    /**
     * The receipt ID.
     */
    @SerializedName("receiptId")
    private String receiptId = null;

    /**
     * The status.
     */
    @SerializedName("status")
    private String status = null;

    /**
     * The total items.
     */
    @SerializedName("totalItems")
    private Integer totalItems = null;

    /**
     * The total quantity.
     */
    @SerializedName("totalQuantity")
    private BigDecimal totalQuantity = null;

    /**
     * The showOrderInfo.
     */
    @SerializedName("showOrderInfo")
    private Boolean showOrderInfo = null;

    /**
     * The comment1.
     */
    @SerializedName("comment1")
    private String comment1 = null;

    /**
     * The comment2.
     */
    @SerializedName("comment2")
    private String comment2 = null;

    /**
     * Returns a Boolean object, so a missing "allItemsReceived" key yields null. Unboxing that
     * value into a boolean condition throws NullPointerException.
     */
    @ApiModelProperty(value = "")
    public Boolean isAllItemsReceived() {
        return allItemsReceived;
    }

    @ApiModelProperty(value = "")
    public String getExternalPartyId() {
        return externalPartyId;
    }

    @ApiModelProperty(value = "")
    public String getExternalPartyName() {
        return externalPartyName;
    }

    @ApiModelProperty(value = "")
    public String getOrderId() {
        return orderId;
    }

    /**
     * Integer counts can also be null when the key is absent, and unboxing such a value into an
     * int throws.
     */
    @ApiModelProperty(value = "")
    public Integer getPendingItems() {
        return pendingItems;
    }

    /**
     * The BigDecimal keeps the scale it arrived with, and equals compares that scale. Example: 10
     * versus 10.00 makes two summaries unequal.
     */
    @ApiModelProperty(value = "")
    public BigDecimal getPendingQuantity() {
        return pendingQuantity;
    }

    @ApiModelProperty(value = "")
    public String getReceiptId() {
        return receiptId;
    }

    @ApiModelProperty(value = "")
    public Integer getTotalItems() {
        return totalItems;
    }

    @ApiModelProperty(value = "")
    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    /**
     * Same null caution as isAllItemsReceived: an absent key gives null, not false.
     */
    @ApiModelProperty(value = "")
    public Boolean isShowOrderInfo() {
        return showOrderInfo;
    }

    @ApiModelProperty(value = "")
    public String getComment1() {
        return comment1;
    }

    @ApiModelProperty(value = "")
    public String getComment2() {
        return comment2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InboundOrderSummary summary = (InboundOrderSummary) o;
        // Worked case: two summaries that match in all ten compared fields but have comment1 "A"
        // and "B" still return true here. hashCode agrees with this because it reads the same ten
        // fields.
        return Objects.equals(externalPartyId, summary.externalPartyId)
                && Objects.equals(externalPartyName, summary.externalPartyName)
                && Objects.equals(orderId, summary.orderId)
                && Objects.equals(orderType, summary.orderType)
                && Objects.equals(pendingItems, summary.pendingItems)
                && Objects.equals(pendingQuantity, summary.pendingQuantity)
                && Objects.equals(receiptId, summary.receiptId)
                && Objects.equals(status, summary.status)
                && Objects.equals(totalItems, summary.totalItems)
                && Objects.equals(totalQuantity, summary.totalQuantity);
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields, in the same order, as equals, so objects equal under equals
        // always share a hash even when their flags or comments differ.
        return Objects.hash(externalPartyId, externalPartyName, orderId, orderType, pendingItems, pendingQuantity,
                receiptId, status, totalItems, totalQuantity);
    }

    @Override
    public String toString() {
        // Prints only the ten compared fields. The flags and comments never appear, so the text of
        // two objects can look identical while their flags differ.
        return "class InboundOrderSummary {\n    externalPartyId: " + toIndentedString(externalPartyId)
                + "\n    externalPartyName: " + toIndentedString(externalPartyName) + "\n    orderId: "
                + toIndentedString(orderId) + "\n    orderType: " + toIndentedString(orderType) + "\n    pendingItems: "
                + toIndentedString(pendingItems) + "\n    pendingQuantity: " + toIndentedString(pendingQuantity)
                + "\n    receiptId: " + toIndentedString(receiptId) + "\n    status: " + toIndentedString(status)
                + "\n    totalItems: " + toIndentedString(totalItems) + "\n    totalQuantity: "
                + toIndentedString(totalQuantity) + "\n}";
    }

    /**
     * Indents every line after the first by four spaces.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
