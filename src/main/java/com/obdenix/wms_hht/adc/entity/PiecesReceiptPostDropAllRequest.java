/*
 * Builds the body of a drop-all receipt request, naming an action batch, drop location, inbound
 * order, owner, warehouse and receipt. Callers fill it through setters, and Gson writes each field
 * under its @SerializedName key. Any field left unset stays null. dropLocationId is the only field
 * with a getter. Its ApiModelProperty marks it required in the generated API description, but
 * nothing in this class checks that it is set.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * All six fields are Strings, so Java serialization covers the whole object.
 */
public class PiecesReceiptPostDropAllRequest implements Serializable {
  @SerializedName("actionBatchId")
  private String actionBatchId = null;
  @SerializedName("dropLocationId")
  private String dropLocationId = null;
  @SerializedName("inboundOrderNumber")
  private String inboundOrderNumber = null;
  @SerializedName("ownerId")
  private String ownerId = null;
  @SerializedName("warehouseId")
  private String warehouseId = null;
  @SerializedName("receiptId")
  private String receiptId = null;

  public void setActionBatchId(String actionBatchId) {
    this.actionBatchId = actionBatchId;
  }

  /**
   * Get dropLocationId
   *
   * @return dropLocationId
   **/
  @ApiModelProperty(required = true, value = "")
  public String getDropLocationId() {
    // Returns null if setDropLocationId was never called.
    return dropLocationId;
  }

  public void setDropLocationId(String dropLocationId) {
    this.dropLocationId = dropLocationId;
  }

  public void setInboundOrderNumber(String inboundOrderNumber) {
    this.inboundOrderNumber = inboundOrderNumber;
  }
  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }
  public void setWarehouseId(String warehouseId) {
    this.warehouseId = warehouseId;
  }
  public void setReceiptId(String receiptId) {
    this.receiptId = receiptId;
  }

  /**
   * Uses getClass, so only exact instances of this class can compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PiecesReceiptPostDropAllRequest receiptPostRequest = (PiecesReceiptPostDropAllRequest) o;
    // Compares all six fields null-safely. The order differs from hashCode's, but both cover the
    // same set, so equal objects still hash equally.
    return Objects.equals(actionBatchId, receiptPostRequest.actionBatchId) &&
            Objects.equals(dropLocationId, receiptPostRequest.dropLocationId) &&
            Objects.equals(inboundOrderNumber, receiptPostRequest.inboundOrderNumber) &&
            Objects.equals(ownerId, receiptPostRequest.ownerId) &&
            Objects.equals(receiptId, receiptPostRequest.receiptId) &&
            Objects.equals(warehouseId, receiptPostRequest.warehouseId);
  }

  @Override
  public int hashCode() {
    // Objects.hash depends on argument order, so moving the same string from ownerId to
    // warehouseId gives a different hash.
    return Objects.hash(actionBatchId, dropLocationId, inboundOrderNumber, ownerId, warehouseId, receiptId);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Prints each field on its own indented line, with unset fields shown as "null".
    sb.append("class ReceiptPostRequest {\n");

    sb.append("    actionBatchId: ").append(toIndentedString(actionBatchId)).append("\n");
    sb.append("    dropLocationId: ").append(toIndentedString(dropLocationId)).append("\n");
    sb.append("    inboundOrderNumber: ").append(toIndentedString(inboundOrderNumber)).append("\n");
    sb.append("    ownerId: ").append(toIndentedString(ownerId)).append("\n");
    sb.append("    warehouseId: ").append(toIndentedString(warehouseId)).append("\n");
    sb.append("    receiptId: ").append(toIndentedString(receiptId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Unset fields print as the text "null".
    if (o == null) {
      return "null";
    }
    // Keeps multi-line values indented four spaces under their label.
    return o.toString().replace("\n", "\n    ");
  }
}
