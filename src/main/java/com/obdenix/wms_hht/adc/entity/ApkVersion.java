/*
 * Holds a version-check payload that Gson decodes from a JSON object with "data" and "status"
 * keys, where "data" is a nested Detail. The equals, hashCode and toString methods all use both
 * fields. toString nests each child's own text through toIndentedString, so multi-line children
 * stay aligned.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class ApkVersion {
    @SerializedName("data")
    private Detail data = null;

    @SerializedName("status")
    private Status status = null;

    /**
     * The data.
     */
    @ApiModelProperty(value = "")
    public Detail getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApkVersion apkVersion = (ApkVersion) o;
        return Objects.equals(data, apkVersion.data) && Objects.equals(status, apkVersion.status);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data, status);
    }

    @Override
    public String toString() {
        return "class ApkVersion {\n    data: " + toIndentedString(data) + "\n    status: " + toIndentedString(status)
                + "\n}";
    }

    /**
     * Indents every line after the first by four spaces.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Example: for a Detail child, every "\n" in its text gains four spaces, so its
        // "masterVersion:" line sits one level deeper than "data:".
        return o.toString().replace("\n", "\n    ");
    }
}
