/*
 * Builds the body that records a print in printer history: the label type, the process, and the
 * user, owner, warehouse and printer involved. Callers fill it through setters, and Gson writes
 * each field under its @SerializedName key. Any field left unset stays null. The class has no
 * getters and, unlike the other request classes, does not implement Serializable.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PrinterHistoryPostRequest {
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

  public void setLabelType(String labelType) {
    this.labelType = labelType;
  }

  public void setProcess(String process) {
    this.process = process;
  }

  public void setUserId(String userId){
    this.userId = userId;
  }

  public void setOwnerId(String ownerId){
    this.ownerId = ownerId;
  }

  public void setWarehouseId(String warehouseId){
    this.warehouseId = warehouseId;
  }

  public void setPrinterId(String printerId){
    this.printerId = printerId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PrinterHistoryPostRequest that = (PrinterHistoryPostRequest) o;
    // Compares all six fields null-safely with Objects.equals.
    return Objects.equals(labelType, that.labelType) &&
            Objects.equals(ownerId, that.ownerId) &&
            Objects.equals(process, that.process) &&
            Objects.equals(userId, that.userId) &&
            Objects.equals(warehouseId, that.warehouseId) &&
            Objects.equals( printerId,  that.printerId);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal requests share a hash.
    return Objects.hash(labelType, ownerId, process, userId, warehouseId, printerId);
  }

  @Override
  public String toString() {
    // Wraps each value in single quotes. A null prints as 'null', which looks the same as the
    // string "null".
    return "PrinterHistoryPostRequest{" +
            "labelType='" + labelType + '\'' +
            ", ownerId='" + ownerId + '\'' +
            ", process='" + process + '\'' +
            ", userId='" + userId + '\'' +
            ", warehouseId='" + warehouseId + '\'' +
            ", printerId='" + printerId + '\'' +
            '}';
  }
}
