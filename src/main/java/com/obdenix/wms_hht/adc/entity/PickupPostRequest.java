/*
 * Builds the body of a pickup request: which item, lot and date code to move, from which pick
 * location to which drop location, and for which owner and warehouse, with a quantity. Callers
 * fill it through setters only, and Gson writes each field under its @SerializedName key. With
 * Gson's default settings, fields never set stay null and are left out of the JSON. There are no
 * getters, so the values are read back only through equals, hashCode and toString.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * Every field is a String or a BigDecimal, both of which are Serializable, so Java serialization
 * covers the whole object.
 */
public class PickupPostRequest implements Serializable {
  @SerializedName("dateCode")
  private String dateCode = null;
  @SerializedName("dropLocationId")
  private String dropLocationId = null;
  @SerializedName("pickLocationId")
  private String pickLocationId = null;
  @SerializedName("itemId")
  private String itemId = null;
  @SerializedName("lotNumber")
  private String lotNumber = null;
  @SerializedName("ownerId")
  private String ownerId = null;

  /**
   * BigDecimal keeps the exact decimal quantity, for example 0.5 with no binary rounding, and Gson
   * writes it as a JSON number.
   */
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
  public void setPickLocationId(String pickLocationId) { this.pickLocationId = pickLocationId; }
  public void setItemId(String itemId) {
    this.itemId = itemId;
  }
  public void setLotNumber(String lotNumber) {
    this.lotNumber = lotNumber;
  }
  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }
  public void setQuantity(BigDecimal quantity) {
    this.quantity = quantity;
  }
  public void setWarehouseId(String warehouseId) {
    this.warehouseId = warehouseId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PickupPostRequest receiptPostRequest = (PickupPostRequest) o;
    // Objects.equals treats two nulls as equal. quantity is compared with scale, so 5 and 5.00
    // make requests unequal.
    return Objects.equals(dateCode, receiptPostRequest.dateCode) &&
            Objects.equals(dropLocationId, receiptPostRequest.dropLocationId) &&
            Objects.equals(pickLocationId, receiptPostRequest.pickLocationId) &&
            Objects.equals(itemId, receiptPostRequest.itemId) &&
            Objects.equals(lotNumber, receiptPostRequest.lotNumber) &&
            Objects.equals(ownerId, receiptPostRequest.ownerId) &&
            Objects.equals(quantity, receiptPostRequest.quantity) &&
            Objects.equals(warehouseId, receiptPostRequest.warehouseId);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares, so equal requests always share a hash.
    return Objects.hash(dateCode, dropLocationId, pickLocationId, itemId, lotNumber, ownerId, quantity, warehouseId);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ReceiptPostRequest {\n");

    // Each value goes through toIndentedString, so a null prints as "null" and a multi-line value
    // stays indented.
    sb.append("    dateCode: ").append(toIndentedString(dateCode)).append("\n");
    sb.append("    dropLocationId: ").append(toIndentedString(dropLocationId)).append("\n");
    sb.append("    pickLocationId: ").append(toIndentedString(pickLocationId)).append("\n");
    sb.append("    itemId: ").append(toIndentedString(itemId)).append("\n");
    sb.append("    lotNumber: ").append(toIndentedString(lotNumber)).append("\n");
    sb.append("    ownerId: ").append(toIndentedString(ownerId)).append("\n");
    sb.append("    quantity: ").append(toIndentedString(quantity)).append("\n");
    sb.append("    warehouseId: ").append(toIndentedString(warehouseId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Writes the literal text "null" instead of throwing on a field that was never set.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so "a\nb" becomes "a\n    b" and stays
    // aligned under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
