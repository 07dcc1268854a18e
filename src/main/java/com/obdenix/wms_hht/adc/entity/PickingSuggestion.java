/*
 * Holds one picking suggestion read from JSON by Gson: the item, location, lot, date code,
 * barcodes and planned quantity, plus a flag and text about the order line the pick belongs to.
 * Only seven fields have getters. uom, showLineInfo, line and lineRemark have none, so outside
 * this class they affect only equals, hashCode and toString. Each field stays null when its key is
 * missing from the JSON. The three methods below cover all eleven fields in the same order, so
 * equal suggestions always share a hash.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * PickingSuggestion
 */

@ApiModel(description = "")
public class PickingSuggestion {
  /**
   * Barcodes of the suggested item
   */

  @SerializedName("barcodes")
  private List<String> barcodes = null;

  /**
   * The Date Code of the suggestion stock
   */

  @SerializedName("dateCode")
  private String dateCode = null;

  /**
   * Item description
   */

  @SerializedName("description")
  private String description = null;

  /**
   * Suggested item's itemId
   */

  @SerializedName("itemId")
  private String itemId = null;

  /**
   * Suggested location
   */

  @SerializedName("locationId")
  private String locationId = null;

  /**
   * The Lot number of the suggestion stock
   */

  @SerializedName("lotNumber")
  private String lotNumber = null;

  /**
   * Planned pick quantity
   */

  @SerializedName("plannedQuantity")
  private BigDecimal plannedQuantity = null;

  /**
   * Unit of measure
   */

  @SerializedName("uom")
  private String uom = null;

  /**
   * Line Information should be displayed
   */

  @SerializedName("showLineInfo")
  private Boolean showLineInfo = null;

  /**
   * The line of the Lines the pick is part of
   */

  @SerializedName("line")
  private String line = null;

  /**
   * The remark of the lines
   */

  @SerializedName("lineRemark")
  private String lineRemark = null;

  /**
   * Get barcodes
   *
   * @return barcodes
   **/
  @ApiModelProperty(value = "")
  public List<String> getBarcodes() {
    // Returns the stored list itself rather than a copy, so changes made through it alter this
    // suggestion's equality and hash.
    return barcodes;
  }

  /**
   * The Date Code of the suggestion stock
   *
   * @return dateCode
   **/
  @ApiModelProperty(value = "")
  public String getDateCode() {
    return dateCode;
  }

  /**
   * Item description
   *
   * @return description
   **/
  @ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }

  /**
   * Suggested item's itemId
   *
   * @return itemId
   **/
  @ApiModelProperty(value = "")
  public String getItemId() {
    return itemId;
  }

  /**
   * Suggested location
   *
   * @return locationId
   **/
  @ApiModelProperty(value = "")
  public String getLocationId() {
    return locationId;
  }

  /**
   * The Lot number of the suggestion stock
   *
   * @return lotNumber
   **/
  @ApiModelProperty(value = "")
  public String getLotNumber() {
    return lotNumber;
  }

  /**
   * Planned pick quantity
   *
   * @return plannedQuantity
   **/
  @ApiModelProperty(value = "")
  public BigDecimal getPlannedQuantity() {
    // Returns null when the JSON had no plannedQuantity. BigDecimal keeps the scale as it was
    // parsed, for example 3.50.
    return plannedQuantity;
  }


  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the field comparisons.
    if (this == o) {
      return true;
    }
    // Rejects null and any other runtime class, including subclasses, which keeps equals
    // symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The cast cannot fail because the check above already guarantees that o is exactly a
    // PickingSuggestion.
    PickingSuggestion packingSuggestion = (PickingSuggestion) o;
    // Compares all eleven fields null-safely. showLineInfo is a Boolean, so null does not match
    // FALSE. plannedQuantity compares with scale, so 1.0 and 1.00 differ.
    return (barcodes == null ? packingSuggestion.barcodes == null : barcodes.equals(packingSuggestion.barcodes)) &&
        (dateCode == null ? packingSuggestion.dateCode == null : dateCode.equals(packingSuggestion.dateCode)) &&
        (description == null ? packingSuggestion.description == null : description.equals(packingSuggestion.description)) &&
        (itemId == null ? packingSuggestion.itemId == null : itemId.equals(packingSuggestion.itemId)) &&
        (locationId == null ? packingSuggestion.locationId == null : locationId.equals(packingSuggestion.locationId)) &&
        (lotNumber == null ? packingSuggestion.lotNumber == null : lotNumber.equals(packingSuggestion.lotNumber)) &&
        (plannedQuantity == null ? packingSuggestion.plannedQuantity == null : plannedQuantity.equals(packingSuggestion.plannedQuantity)) &&
        (uom == null ? packingSuggestion.uom == null : uom.equals(packingSuggestion.uom)) &&
        (showLineInfo == null ? packingSuggestion.showLineInfo == null : showLineInfo.equals(packingSuggestion.showLineInfo)) &&
        (line == null ? packingSuggestion.line == null : line.equals(packingSuggestion.line)) &&
        (lineRemark == null ? packingSuggestion.lineRemark == null : lineRemark.equals(packingSuggestion.lineRemark));
  }

  @Override
  public int hashCode() {
    // Same 17/31 fold as equals order, with null counting as 0, over all eleven fields.
    int result = 17;
    result = 31 * result + (barcodes == null ? 0 : barcodes.hashCode());
    result = 31 * result + (dateCode == null ? 0 : dateCode.hashCode());
    result = 31 * result + (description == null ? 0 : description.hashCode());
    result = 31 * result + (itemId == null ? 0 : itemId.hashCode());
    result = 31 * result + (locationId == null ? 0 : locationId.hashCode());
    result = 31 * result + (lotNumber == null ? 0 : lotNumber.hashCode());
    result = 31 * result + (plannedQuantity == null ? 0 : plannedQuantity.hashCode());
    result = 31 * result + (uom == null ? 0 : uom.hashCode());
    // A null flag adds 0, while Boolean.TRUE adds 1231 and FALSE adds 1237. This matches equals
    // treating null, TRUE and FALSE as three distinct values.
    result = 31 * result + (showLineInfo == null ? 0 : showLineInfo.hashCode());
    result = 31 * result + (line == null ? 0 : line.hashCode());
    result = 31 * result + (lineRemark == null ? 0 : lineRemark.hashCode());
    return result;
  }


  @Override
  public String toString() {
    // Prints one line per field, including the line-info fields that have no getter. Null fields
    // print as "null".
    StringBuilder sb = new StringBuilder();
    sb.append("class PackingSuggestion {\n");

    sb.append("  barcodes: ").append(barcodes).append("\n");
    sb.append("  dateCode: ").append(dateCode).append("\n");
    sb.append("  description: ").append(description).append("\n");
    sb.append("  itemId: ").append(itemId).append("\n");
    sb.append("  locationId: ").append(locationId).append("\n");
    sb.append("  lotNumber: ").append(lotNumber).append("\n");
    sb.append("  plannedQuantity: ").append(plannedQuantity).append("\n");
    sb.append("  uom: ").append(uom).append("\n");
    sb.append("  showLineInfo: ").append(showLineInfo).append("\n");
    sb.append("  line: ").append(line).append("\n");
    sb.append("  lineRemark: ").append(lineRemark).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
