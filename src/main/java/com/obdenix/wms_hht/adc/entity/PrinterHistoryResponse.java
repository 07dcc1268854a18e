/*
 * Holds a printer-history record read from JSON by Gson, with the same six keys as the post
 * request. Only printerId has a getter. The other fields are read only by equals, hashCode and
 * toString, and any field missing from the JSON stays null.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class PrinterHistoryResponse {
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

  @SerializedName("printerId")
  private String printerId = null;

  @ApiModelProperty(value = "")
  public String getPrinterId() { return printerId; }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PrinterHistoryResponse that = (PrinterHistoryResponse) o;
    // Compares all six fields null-safely, so two responses that are missing the same keys compare
    // equal.
    return Objects.equals(labelType, that.labelType) &&
            Objects.equals(ownerId, that.ownerId) &&
            Objects.equals(process, that.process) &&
            Objects.equals(userId, that.userId) &&
            Objects.equals(warehouseId, that.warehouseId) &&
            Objects.equals( printerId,  that.printerId);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal responses share a hash.
    return Objects.hash(labelType, ownerId, process, userId, warehouseId, printerId);
  }

  @Override
  public String toString() {
    // Quotes each value, and shows a missing field as 'null'.
    return "PrinterHistoryResponse{" +
            "labelType='" + labelType + '\'' +
            ", ownerId='" + ownerId + '\'' +
            ", process='" + process + '\'' +
            ", userId='" + userId + '\'' +
            ", warehouseId='" + warehouseId + '\'' +
            ", printerId='" + printerId + '\'' +
            '}';
  }
}
