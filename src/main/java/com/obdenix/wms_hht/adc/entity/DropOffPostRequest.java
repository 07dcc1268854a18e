/*
 * Builds the JSON body for a drop-off post. The caller fills the date code, drop and pick
 * locations, item, lot, owner, quantity and warehouse through setters, and Gson writes each field
 * under its SerializedName key. Fields never set stay null. Equality and hashing cover all nine
 * fields, so two requests match only when every value matches, including the scale of the
 * quantity.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

public class DropOffPostRequest implements Serializable {

    @SerializedName("dateCode")
    private String dateCode = null;
    @SerializedName("dropLocationId")
    private String dropLocationId = null;
    /**
     * This field has no explicit initializer but, as an object field, it still starts null like
     * the others.
     */
    @SerializedName("pickLocationId")
    private String pickLocationId;
    @SerializedName("itemId")
    private String itemId = null;
    @SerializedName("lotNumber")
    private String lotNumber = null;
    @SerializedName("orderId")
    private String orderId = null;
    @SerializedName("ownerId")
    private String ownerId = null;
    @SerializedName("quantity")
    private BigDecimal quantity = null;
    @SerializedName("warehouseId")
    private String warehouseId = null;

    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public void setDropLocationId(String dropLocationId) {
        this.dropLocationId = dropLocationId;
    }

    public void setPickLocationId(String pickLocationId) {
        this.pickLocationId = pickLocationId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * The amount is stored as given, with no rounding or range check, and BigDecimal keeps its
     * exact digits when serialized.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DropOffPostRequest request = (DropOffPostRequest) o;
        // For quantity, Objects.equals calls BigDecimal.equals, which also compares scale.
        // Example: 5.0 and 5.00 make two otherwise identical requests unequal.
        return Objects.equals(dateCode, request.dateCode)
                && Objects.equals(dropLocationId, request.dropLocationId)
                && Objects.equals(pickLocationId, request.pickLocationId)
                && Objects.equals(itemId, request.itemId)
                && Objects.equals(lotNumber, request.lotNumber)
                && Objects.equals(orderId, request.orderId)
                && Objects.equals(ownerId, request.ownerId)
                && Objects.equals(quantity, request.quantity)
                && Objects.equals(warehouseId, request.warehouseId);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal requests always produce the same hash. A
        // null field adds zero to the hash.
        return Objects.hash(dateCode, dropLocationId, pickLocationId, itemId, lotNumber, orderId, ownerId, quantity,
                warehouseId);
    }

    @Override
    public String toString() {
        // Each field prints on its own line, indented four spaces, and unset fields show as null.
        return "class ReceiptPostRequest {\n    dateCode: " + toIndentedString(dateCode) + "\n    dropLocationId: "
                + toIndentedString(dropLocationId) + "\n    pickLocationId: " + toIndentedString(pickLocationId)
                + "\n    itemId: " + toIndentedString(itemId) + "\n    lotNumber: " + toIndentedString(lotNumber)
                + "\n    orderId: " + toIndentedString(orderId) + "\n    ownerId: " + toIndentedString(ownerId)
                + "\n    quantity: " + toIndentedString(quantity) + "\n    warehouseId: "
                + toIndentedString(warehouseId) + "\n}";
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
