package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Reply of POST api/outbound/sort-to-pack/pickup: the carton the item went into and whether the
 * order still has items to sort. hasOutstandingItemsOfOrder is unboxed by the caller, so the
 * server must send it.
 */
@ApiModel(description = "")
public class SortToPackPostPickupResponse {
    @SerializedName("cartonNumber")
    private String cartonNumber = null;

    @SerializedName("hasOutstandingItemsOfOrder")
    private Boolean hasOutstandingItemsOfOrder = null;


  @ApiModelProperty(value = "")
  public String getCartonNumber() {
    return cartonNumber;
  }

  @ApiModelProperty(value = "")
  public Boolean getHasOutstandingItemsOfOrder() {
    return hasOutstandingItemsOfOrder;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SortToPackPostPickupResponse {\n");

    sb.append("  cartonNumber: ").append(cartonNumber).append("\n");
    sb.append("  hasOutstandingItemsOfOrder: ").append(hasOutstandingItemsOfOrder).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
