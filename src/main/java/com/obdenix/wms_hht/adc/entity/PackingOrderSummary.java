/*
 * Holds one order row of a sort-to-pack wave reply as Gson fills it from JSON by reflection on the
 * fields. The class has no setters, so values arrive only through deserialization and are read
 * back through the getters. Every field starts null, so a key missing from the reply stays null
 * rather than taking a default. toString dumps every field, one per line, for logging.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * PackingOrderSummary: one order (shipment) of a sort-to-pack wave, as returned by
 * GET api/outbound/sort-to-pack/waves/validate. The list is also stored as JSON and re-read as
 * raw maps, so the JSON keys "comment1", "comment2" and "orderNumber" must keep these names.
 */

@ApiModel(description = "")
public class PackingOrderSummary {

  /**
   * Each SerializedName gives the JSON key Gson reads into the field below it. Renaming the Java
   * field changes nothing, but changing the annotation string breaks the mapping.
   */
  @SerializedName("shipmentId")
  private String shipmentId = null;

  @SerializedName("orderNumber")
  private String orderNumber = null;

  /**
   * Shipment status
   */
  public enum ShipmentStatusEnum {
    /**
     * Gson matches these constant names exactly against the JSON text. A status not listed here
     * reads as null.
     */
    OPEN,
    PICKING,
    PICKED,
    PACKING,
    PACKED,
    SHIPPED,
    CANCELLED
  }

  @SerializedName("shipmentStatus")
  private ShipmentStatusEnum shipmentStatus = null;

  /**
   * Kept as the raw text the server sends; nothing here parses it or checks it as a date.
   */
  @SerializedName("eta")
  private String eta = null;

  @SerializedName("customerId")
  private String customerId = null;

  @SerializedName("customerName")
  private String customerName = null;

  @SerializedName("comment1")
  private String comment1 = null;

  @SerializedName("comment2")
  private String comment2 = null;

  /**
   * The three totals use BigDecimal, so fractional quantities arrive exact, with no float
   * rounding. Compare them with compareTo, because BigDecimal.equals also compares scale and
   * treats 1.0 and 1.00 as unequal.
   */
  @SerializedName("totalPlannedQuantity")
  private BigDecimal totalPlannedQuantity = null;

  @SerializedName("totalPickedQuantity")
  private BigDecimal totalPickedQuantity = null;

  @SerializedName("totalPackedQuantity")
  private BigDecimal totalPackedQuantity = null;

  /**
   * Boxed Boolean, so an absent flag stays null. A caller that unboxes it, as in if
   * (getShowOrderInfo()), throws a NullPointerException in that case.
   */
  @SerializedName("showOrderInfo")
  private Boolean showOrderInfo = null;

  @SerializedName("autoFillEnabled")
  private Boolean autoFillEnabled = null;


  @ApiModelProperty(value = "")
  public String getShipmentId() {
    return shipmentId;
  }

  @ApiModelProperty(value = "")
  public String getOrderNumber() {
    return orderNumber;
  }

  /**
   * Returns null both when the key is absent and when the server sent a status that is not listed
   * in the enum.
   */
  @ApiModelProperty(value = "")
  public ShipmentStatusEnum getShipmentStatus() {
    return shipmentStatus;
  }

  @ApiModelProperty(value = "")
  public String getEta() {
    return eta;
  }

  @ApiModelProperty(value = "")
  public String getCustomerId() {
    return customerId;
  }

  @ApiModelProperty(value = "")
  public String getCustomerName() {
    return customerName;
  }

  @ApiModelProperty(value = "")
  public String getComment1() {
    return comment1;
  }

  @ApiModelProperty(value = "")
  public String getComment2() {
    return comment2;
  }

  @ApiModelProperty(value = "")
  public BigDecimal getTotalPlannedQuantity() {
    return totalPlannedQuantity;
  }

  @ApiModelProperty(value = "")
  public BigDecimal getTotalPickedQuantity() {
    return totalPickedQuantity;
  }

  @ApiModelProperty(value = "")
  public BigDecimal getTotalPackedQuantity() {
    return totalPackedQuantity;
  }

  @ApiModelProperty(value = "")
  public Boolean getShowOrderInfo() {
    return showOrderInfo;
  }

  @ApiModelProperty(value = "")
  public Boolean getAutoFillEnabled() {
    return autoFillEnabled;
  }


  /**
   * A null field prints as the text null, and the status prints its constant name, for example
   * PICKING.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PackingOrderSummary {\n");

    sb.append("  shipmentId: ").append(shipmentId).append("\n");
    sb.append("  orderNumber: ").append(orderNumber).append("\n");
    sb.append("  shipmentStatus: ").append(shipmentStatus).append("\n");
    sb.append("  eta: ").append(eta).append("\n");
    sb.append("  customerId: ").append(customerId).append("\n");
    sb.append("  customerName: ").append(customerName).append("\n");
    sb.append("  comment1: ").append(comment1).append("\n");
    sb.append("  comment2: ").append(comment2).append("\n");
    sb.append("  totalPlannedQuantity: ").append(totalPlannedQuantity).append("\n");
    sb.append("  totalPickedQuantity: ").append(totalPickedQuantity).append("\n");
    sb.append("  totalPackedQuantity: ").append(totalPackedQuantity).append("\n");
    sb.append("  showOrderInfo: ").append(showOrderInfo).append("\n");
    sb.append("  autoFillEnabled: ").append(autoFillEnabled).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
