/*
 * Carries four identifiers (drop location, owner, shipment and warehouse) as a write-only bean.
 * Values go in through the setters and leave only through Gson, which reads the fields directly,
 * or through toString. equals and hashCode are hand-written null-safe comparisons over the same
 * four fields.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "")
public class SortToPackDropOffRequest {
    @SerializedName("dropLocationId")
    private String dropLocationId = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("shipmentId")
    private String shipmentId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;


  public void setDropLocationId(String dropLocationId) {
    this.dropLocationId = dropLocationId;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public void setShipmentId(String shipmentId) {
    this.shipmentId = shipmentId;
  }

  public void setWarehouseId(String warehouseId) {
    this.warehouseId = warehouseId;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SortToPackDropOffRequest sortToPackDropOffRequest = (SortToPackDropOffRequest) o;
    // Each ternary counts two nulls as equal and never calls equals on a null field, which gives
    // the same result as Objects.equals.
    return (dropLocationId == null ? sortToPackDropOffRequest.dropLocationId == null : dropLocationId.equals(sortToPackDropOffRequest.dropLocationId))&&
        (ownerId == null ? sortToPackDropOffRequest.ownerId == null : ownerId.equals(sortToPackDropOffRequest.ownerId))&&
        (shipmentId == null ? sortToPackDropOffRequest.shipmentId == null : shipmentId.equals(sortToPackDropOffRequest.shipmentId))&&
        (warehouseId == null ? sortToPackDropOffRequest.warehouseId == null : warehouseId.equals(sortToPackDropOffRequest.warehouseId));
  }

  @Override
  public int hashCode() {
    // Starts at 17 and folds in each field as 31 * result plus the field's hash, counting a null
    // field as 0. With all four fields null, the result is 17 * 31^4 = 17 * 923521 = 15699857.
    int result = 17;
    result = 31 * result + (dropLocationId == null ? 0: dropLocationId.hashCode());
    result = 31 * result + (ownerId == null ? 0: ownerId.hashCode());
    result = 31 * result + (shipmentId == null ? 0: shipmentId.hashCode());
    result = 31 * result + (warehouseId == null ? 0: warehouseId.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    // StringBuilder.append writes a null String as the text null, so unset fields print as null.
    // The output ends with a trailing newline.
    StringBuilder sb = new StringBuilder();
    sb.append("class SortToPackDropOffRequest {\n");
    
    sb.append("  dropLocationId: ").append(dropLocationId).append("\n");
    sb.append("  ownerId: ").append(ownerId).append("\n");
    sb.append("  shipmentId: ").append(shipmentId).append("\n");
    sb.append("  warehouseId: ").append(warehouseId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
