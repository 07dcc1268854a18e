/*
 * Top-level dashboard payload decoded by Gson: owner and warehouse lists plus one DashboardDetail
 * per row. No field has an initializer, so a key absent from the JSON makes its getter return
 * null, not an empty list.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class DashboardResponse {
    @SerializedName("ownerList")
    private List<String> ownerList;
    @SerializedName("warehouseList")
    private List<String> warehouseList;
    @SerializedName("dashboardDetailList")
    private List<DashboardDetail> dashboardDetailList;

    @ApiModelProperty(value = "")
    public List<String> getOwnerList() {
        return ownerList;
    }

    @ApiModelProperty(value = "")
    public List<String> getWarehouseList() {
        return warehouseList;
    }

    @ApiModelProperty(value = "")
    public List<DashboardDetail> getDashboardDetailList() {
        return dashboardDetailList;
    }
}
