/*
 * Request body naming one item by its item id and owner id, serialized by Gson under the keys
 * "itmid" and "ownid". Both start null and are filled through the setters.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class GetItemImageRequest implements Serializable {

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

    @ApiModelProperty(value = "")
    public String getItmid() {
        return itmid;
    }

    public void setItmid(String itmid) {
        this.itmid = itmid;
    }

    @ApiModelProperty(value = "")
    public String getOwnid() {
        return ownid;
    }

    public void setOwnid(String ownid) {
        this.ownid = ownid;
    }
}
