/*
 * Holds a packing suggestion read from JSON by Gson. It covers whether items remain outstanding,
 * the suggested item, an order summary, line details and serial-number capture state. There are no
 * setters, so every value comes from the document, and any key the document omits leaves its field
 * null. equals and hashCode look at four fields, while toString prints all ten.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

@ApiModel(description = "")
public class SortToPackItemSuggestionResponse {

    @SerializedName("hasOutstandingItems")
    private Boolean hasOutstandingItems = null;

    /**
     * PackingSuggestion and PackingOrderSummary are nested Gson-mapped types, and their own equals
     * methods decide equality for these two fields.
     */
    @SerializedName("itemSuggestion")
    private PackingSuggestion itemSuggestion = null;

    @SerializedName("orderSummary")
    private PackingOrderSummary orderSummary = null;

    @SerializedName("showLineInfo")
    private Boolean showLineInfo = null;

    @SerializedName("line")
    private String line = null;

    @SerializedName("lineRemark")
    private String lineRemark = null;

    @SerializedName("serialNumberControl")
    private Boolean serialNumberControl = null;

    /**
     * The getter returns the same list Gson built, not a copy, so changes made through it alter
     * this response.
     */
    @SerializedName("capturedSerialNumberList")
    private List<String> capturedSerialNumberList = null;

    /**
     * BigDecimal keeps the picked quantity exact, without the rounding a double would bring.
     */
    @SerializedName("currentItemPickedQty")
    private BigDecimal currentItemPickedQty = null;

    @SerializedName("serialNumberManday")
    private Boolean serialNumberManday = null;


    @ApiModelProperty(value = "")
    public String getLineRemark() { return lineRemark; }

  /**
   * Returns a primitive boolean from the boxed field, so the value is unboxed on every call. If
   * the JSON lacked showLineInfo, this call throws NullPointerException instead of returning
   * false.
   */
  @ApiModelProperty(value = "")
  public boolean getShowLineInfo() { return showLineInfo; }

  @ApiModelProperty(value = "")
  public Boolean getHasOutstandingItems() {
    return hasOutstandingItems;
  }

  @ApiModelProperty(value = "")
  public PackingSuggestion getItemSuggestion() {
    return itemSuggestion;
  }

  @ApiModelProperty(value = "")
  public PackingOrderSummary getOrderSummary() {
    return orderSummary;
  }

  /**
   * Unlike getShowLineInfo and getSerialNumberManday, this getter returns the boxed Boolean, so a
   * null reaches the caller unchanged.
   */
  @ApiModelProperty(value = "")
  public Boolean getSerialNumberControl() { return serialNumberControl; }

  @ApiModelProperty(value = "")
  public List<String> getCapturedSerialNumberList() {
        return capturedSerialNumberList;
    }

    @ApiModelProperty(value = "")
    public BigDecimal getCurrentItemPickedQty() {
        return currentItemPickedQty;
    }

  /**
   * Unboxes the same way getShowLineInfo does, so a missing serialNumberManday key makes this call
   * throw NullPointerException.
   */
  @ApiModelProperty(value = "")
  public boolean getSerialNumberManday() { return serialNumberManday; }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SortToPackItemSuggestionResponse sortToPackItemSuggestionResponse = (SortToPackItemSuggestionResponse) o;
    // Compares only hasOutstandingItems, itemSuggestion, serialNumberManday and orderSummary, each
    // null-safely. The other six fields, including the line data and captured serials, have no
    // effect on equality.
    return (hasOutstandingItems == null ? sortToPackItemSuggestionResponse.hasOutstandingItems == null : hasOutstandingItems.equals(sortToPackItemSuggestionResponse.hasOutstandingItems))&&
        (itemSuggestion == null ? sortToPackItemSuggestionResponse.itemSuggestion == null : itemSuggestion.equals(sortToPackItemSuggestionResponse.itemSuggestion))&&
            (serialNumberManday == null ? sortToPackItemSuggestionResponse.serialNumberManday == null : serialNumberManday.equals(sortToPackItemSuggestionResponse.serialNumberManday))&&
            (orderSummary == null ? sortToPackItemSuggestionResponse.orderSummary == null : orderSummary.equals(sortToPackItemSuggestionResponse.orderSummary));
  }

  @Override
  public int hashCode() {
    // Uses the 17-and-31 scheme over the same four fields that equals checks, so equal responses
    // always hash alike. The order here differs from the order in equals, which changes only the
    // hash value and not which responses are equal.
    int result = 17;
    result = 31 * result + (hasOutstandingItems == null ? 0: hasOutstandingItems.hashCode());
    result = 31 * result + (itemSuggestion == null ? 0: itemSuggestion.hashCode());
    result = 31 * result + (orderSummary == null ? 0: orderSummary.hashCode());
    result = 31 * result + (serialNumberManday == null ? 0: serialNumberManday.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SortToPackItemSuggestionResponse {\n");
    
    sb.append("  hasOutstandingItems: ").append(hasOutstandingItems).append("\n");
    sb.append("  itemSuggestion: ").append(itemSuggestion).append("\n");
    sb.append("  orderSummary: ").append(orderSummary).append("\n");
    sb.append("  showLineInfo: ").append(showLineInfo).append("\n");
    sb.append("  line: ").append(line).append("\n");
    sb.append("  lineRemark: ").append(lineRemark).append("\n");
    sb.append("  serialNumberControl: ").append(serialNumberControl).append("\n");
    sb.append("  capturedSerialNumberList: ").append(capturedSerialNumberList).append("\n");
    sb.append("  currentItemPickedQty: ").append(currentItemPickedQty).append("\n");
      sb.append("  serialNumberManday: ").append(serialNumberManday).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
