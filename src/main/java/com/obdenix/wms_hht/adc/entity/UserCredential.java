/*
 * Holds a username and password that Gson writes as the sign-in body, under the keys username and
 * password.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Body of POST api/sign-in.
 */
@ApiModel(description = "")
public class UserCredential {
    @SerializedName("username")
    private String username = null;

    @SerializedName("password")
    private String password = null;

    @ApiModelProperty(value = "")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @ApiModelProperty(value = "")
    public String getPassword() {
        return password;
    }

    /**
     * The password is kept as a plain String, exactly as given. toString is not overridden, so
     * logging the object prints only the class name and hash code, not the fields.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
