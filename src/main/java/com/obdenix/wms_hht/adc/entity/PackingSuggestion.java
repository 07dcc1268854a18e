/*
 * Holds one packing suggestion read from JSON: the item, its location, lot and date code,
 * barcodes, quantity and unit of measure. Gson maps each JSON key to a field through
 * @SerializedName, and any field missing from the JSON stays null. The class has only getters,
 * with no setters or constructor, so its values are set during deserialization. equals, hashCode
 * and toString all cover the same eight fields, so two suggestions with the same contents compare
 * equal and hash alike.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * PackingSuggestion
 */

@ApiModel(description = "")
public class PackingSuggestion {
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
   * Suggested pack quantity
   */

  @SerializedName("quantity")
  private BigDecimal quantity = null;

  /**
   * Unit of measure
   */

  @SerializedName("uom")
  private String uom = null;

  /**
   * Get barcodes
   *
   * @return barcodes
   **/
  @ApiModelProperty(value = "")
  public List<String> getBarcodes() {
    // Returns the stored list itself rather than a copy, so a caller who adds or removes barcodes
    // changes this object, including its equals and hashCode results.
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
   * Suggested pack quantity
   *
   * @return quantity
   **/
  @ApiModelProperty(value = "")
  public BigDecimal getQuantity() {
    // BigDecimal keeps its scale, so a JSON value of 2.0 is held differently from 2.00, and equals
    // below treats the two as different.
    return quantity;
  }

  /**
   * Unit of measure
   *
   * @return uom
   **/
  @ApiModelProperty(value = "")
  public String getUom() {
    return uom;
  }


  @Override
  public boolean equals(Object o) {
    // Identity shortcut: an object always equals itself, so no field checks are needed.
    if (this == o) {
      return true;
    }
    // Uses getClass instead of instanceof, so an instance of a subclass never equals a
    // PackingSuggestion; this keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PackingSuggestion packingSuggestion = (PackingSuggestion) o;
    // Compares each field null-safely: two nulls match, but a null and a non-null do not. quantity
    // uses BigDecimal.equals, which also compares scale, so quantities of 5 and 5.0 make the
    // suggestions unequal.
    return (barcodes == null ? packingSuggestion.barcodes == null : barcodes.equals(packingSuggestion.barcodes)) &&
        (dateCode == null ? packingSuggestion.dateCode == null : dateCode.equals(packingSuggestion.dateCode)) &&
        (description == null ? packingSuggestion.description == null : description.equals(packingSuggestion.description)) &&
        (itemId == null ? packingSuggestion.itemId == null : itemId.equals(packingSuggestion.itemId)) &&
        (locationId == null ? packingSuggestion.locationId == null : locationId.equals(packingSuggestion.locationId)) &&
        (lotNumber == null ? packingSuggestion.lotNumber == null : lotNumber.equals(packingSuggestion.lotNumber)) &&
        (quantity == null ? packingSuggestion.quantity == null : quantity.equals(packingSuggestion.quantity)) &&
        (uom == null ? packingSuggestion.uom == null : uom.equals(packingSuggestion.uom));
  }

  @Override
  public int hashCode() {
    // Starts at 17 and folds in each field with multiplier 31, counting null as 0. If every field
    // is null, the result is 17·31^8 wrapped to int. Overflow here is harmless. The fields are the
    // same ones equals checks, so equal objects always get equal hashes.
    int result = 17;
    result = 31 * result + (barcodes == null ? 0 : barcodes.hashCode());
    result = 31 * result + (dateCode == null ? 0 : dateCode.hashCode());
    result = 31 * result + (description == null ? 0 : description.hashCode());
    result = 31 * result + (itemId == null ? 0 : itemId.hashCode());
    result = 31 * result + (locationId == null ? 0 : locationId.hashCode());
    result = 31 * result + (lotNumber == null ? 0 : lotNumber.hashCode());
    result = 31 * result + (quantity == null ? 0 : quantity.hashCode());
    result = 31 * result + (uom == null ? 0 : uom.hashCode());
    return result;
  }


  @Override
  public String toString() {
    // Writes one line per field in declaration order. A null field prints as "null", and the
    // barcodes list prints through List.toString, for example [A1, B2].
    StringBuilder sb = new StringBuilder();
    sb.append("class PackingSuggestion {\n");

    sb.append("  barcodes: ").append(barcodes).append("\n");
    sb.append("  dateCode: ").append(dateCode).append("\n");
    sb.append("  description: ").append(description).append("\n");
    sb.append("  itemId: ").append(itemId).append("\n");
    sb.append("  locationId: ").append(locationId).append("\n");
    sb.append("  lotNumber: ").append(lotNumber).append("\n");
    sb.append("  quantity: ").append(quantity).append("\n");
    sb.append("  uom: ").append(uom).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
