/*
 * Carries the three strings nested under ApkVersion's "data" key: masterVersion, url and version.
 * Only getters exist, so values come in through Gson. equals, hashCode and toString each use all
 * three fields, so equal objects always have equal hashes.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class Detail {
    @SerializedName("masterVersion")
    private String masterVersion = null;

    @SerializedName("url")
    private String url = null;

    @SerializedName("version")
    private String version = null;

    /**
     * The masterVersion.
     */
    @ApiModelProperty(value = "")
    public String getMasterVersion() {
        return masterVersion;
    }

    /**
     * The url.
     */
    @ApiModelProperty(value = "")
    public String getUrl() {
        return url;
    }

    /**
     * The version.
     */
    @ApiModelProperty(value = "")
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Detail detail = (Detail) o;
        // Objects.equals is null-safe, so two Details with url null and the same two version
        // strings are equal.
        return Objects.equals(masterVersion, detail.masterVersion) && Objects.equals(url, detail.url)
                && Objects.equals(version, detail.version);
    }

    @Override
    public int hashCode() {
        // Objects.hash treats a null field as zero, so an object with every field null still
        // hashes without error.
        return Objects.hash(masterVersion, url, version);
    }

    @Override
    public String toString() {
        // A null field prints as the word null, for example "    url: null", through
        // toIndentedString.
        return "class Detail {\n    masterVersion: " + toIndentedString(masterVersion) + "\n    url: "
                + toIndentedString(url) + "\n    version: " + toIndentedString(version) + "\n}";
    }

    /**
     * Indents every line after the first by four spaces.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
