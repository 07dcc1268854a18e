/*
 * Read-only view of one dashboard row as Gson decodes it: a warehouse id plus putaway and pick
 * counts with their totals. All of these are kept as String, so any numeric use needs parsing by
 * the caller.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

public class DashboardDetail {
    /**
     * The fields are package-private and have no setters, so values arrive through Gson writing
     * the fields directly.
     */
    @SerializedName("whid")
    String whid;
    @SerializedName("putaway")
    String putaway;
    @SerializedName("putawayTotal")
    String putawayTotal;
    @SerializedName("pick")
    String pick;
    @SerializedName("pickTotal")
    String pickTotal;

    @ApiModelProperty(value = "")
    public String getWhid() {
        return whid;
    }

    @ApiModelProperty(value = "")
    public String getPutaway() {
        return putaway;
    }

    @ApiModelProperty(value = "")
    public String getPutawayTotal() {
        return putawayTotal;
    }

    @ApiModelProperty(value = "")
    public String getPick() {
        return pick;
    }

    @ApiModelProperty(value = "")
    public String getPickTotal() {
        return pickTotal;
    }
}
