/*
 * Holds the code and description of a reply's status block, filled by Gson, with value equality
 * over both fields.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * The status block of a REST reply (for example ApkVersion.status).
 */
public class Status {
    @SerializedName("code")
    private String code = null;

    @SerializedName("description")
    private String description = null;

    /**
     * The code.
     */
    @ApiModelProperty(value = "")
    public String getCode() {
        return code;
    }

    /**
     * The description.
     */
    @ApiModelProperty(value = "")
    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain Status.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Status status = (Status) o;
        // Objects.equals treats two nulls as equal, so two status blocks that are both missing
        // their fields compare equal.
        return Objects.equals(code, status.code) && Objects.equals(description, status.description);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hash codes,
        // as HashMap and HashSet require.
        return Objects.hash(code, description);
    }

    @Override
    public String toString() {
        return "class Status {\n    code: " + code + "\n    description: " + description + "\n}";
    }
}
