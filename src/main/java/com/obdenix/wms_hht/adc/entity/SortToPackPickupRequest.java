/*
 * Collects one sort-to-pack pickup for Gson to turn into a request body: the shipment, location,
 * item, lot, date code, quantity and carton, plus an action per serial. Callers fill it through
 * the setters. There are no getters, so the values are read only by Gson's reflection on the
 * fields and by toString. Fields that are never set stay null.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Map;

import io.swagger.annotations.ApiModel;

/**
 * Request body of POST api/outbound/sort-to-pack/pickup, with setters only. Its values are read
 * when Gson serializes the fields.
 */
@ApiModel(description = "")
public class SortToPackPickupRequest {
    @SerializedName("warehouseId")
    private String warehouseId = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("shipmentId")
    private String shipmentId = null;

    @SerializedName("locationId")
    private String locationId = null;

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("lotNumber")
    private String lotNumber = null;

    @SerializedName("dateCode")
    private String dateCode = null;

    /**
     * BigDecimal keeps a fractional quantity exact. A null stays null, because the setter adds no
     * default and no check.
     */
    @SerializedName("quantity")
    private BigDecimal quantity = null;

    @SerializedName("cartonNumber")
    private String cartonNumber = null;

    /**
     * serial number -> user action, e.g. "remove"
     */
    @SerializedName("serialAction")
    private Map<String, String> serialAction = null;


  public void setWarehouseId(String warehouseId) {
    this.warehouseId = warehouseId;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public void setShipmentId(String shipmentId) {
    this.shipmentId = shipmentId;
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

  public void setCartonNumber(String cartonNumber) {
    this.cartonNumber = cartonNumber;
  }

  /**
   * Stores the caller's map reference itself, not a copy. Entries the caller adds or removes
   * afterwards therefore still show up when this object is serialized or printed.
   */
  public void setSerialAction(Map<String, String> serialAction) {
    this.serialAction = serialAction;
  }


  /**
   * Prints every field on its own line with a two-space indent. serialAction appears through the
   * map's own toString, and unset fields print as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SortToPackPickupRequest {\n");

    sb.append("  warehouseId: ").append(warehouseId).append("\n");
    sb.append("  ownerId: ").append(ownerId).append("\n");
    sb.append("  shipmentId: ").append(shipmentId).append("\n");
    sb.append("  locationId: ").append(locationId).append("\n");
    sb.append("  itemId: ").append(itemId).append("\n");
    sb.append("  lotNumber: ").append(lotNumber).append("\n");
    sb.append("  dateCode: ").append(dateCode).append("\n");
    sb.append("  quantity: ").append(quantity).append("\n");
    sb.append("  cartonNumber: ").append(cartonNumber).append("\n");
    sb.append("  serialAction: ").append(serialAction).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
