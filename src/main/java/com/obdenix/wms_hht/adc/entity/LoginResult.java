package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Reply of POST api/sign-in. The login screen reads the user name and the fork location.
 */
@ApiModel(description = "")
public class LoginResult {
    @SerializedName("userName")
    private String userName = null;

    @SerializedName("forkLocation")
    private String forkLocation = null;

    @ApiModelProperty(value = "Display name of the user")
    public String getUserName() {
        return userName;
    }

    @ApiModelProperty(value = "Fork location of the handheld user")
    public String getForkLocation() {
        return forkLocation;
    }
}
