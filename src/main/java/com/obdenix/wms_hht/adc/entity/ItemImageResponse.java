/*
 * Item image lookup result decoded by Gson: item id, owner id, image and item class, all kept as
 * strings. Only the image and the class have getters. Without equals or hashCode overrides, two
 * responses compare by identity.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

public class ItemImageResponse {

    /**
     * The item id.
     */
    @SerializedName("itmid")
    private String itmid = null;

    /**
     * The owner id.
     */
    @SerializedName("ownid")
    private String ownid = null;

    /**
     * The item image.
     */
    @SerializedName("itmimage")
    private String itmimage = null;

    /**
     * The item class.
     */
    @SerializedName("itmclass")
    private String itmclass = null;

    @ApiModelProperty(value = "")
    public String getItmimage() {
        return itmimage;
    }

    @ApiModelProperty(value = "")
    public String getItmclass() {
        return itmclass;
    }
}
