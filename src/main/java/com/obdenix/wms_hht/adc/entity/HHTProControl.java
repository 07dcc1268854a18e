/*
 * Mirrors a process-control record that Gson decodes from fourteen string fields under short JSON
 * keys. Only four getters are exposed: control number, owner id, process code and warehouse id.
 * Even so, equals, hashCode and toString span all fourteen fields, so two records differ even when
 * only an unexposed field differs. The date-like fields are plain strings, kept exactly as
 * received and compared as text. HandheldUnfinishedProcess nests this record, and its own
 * equality, hashing and text output call into this class.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * The HHTProControl.
 */
public class HHTProControl {
    /**
     * The action bit.
     */
    @SerializedName("actbt")
    private String actbt = null;

    /**
     * The adcid.
     */
    @SerializedName("adcid")
    private String adcid = null;

    /**
     * The create date.
     */
    @SerializedName("crtdt")
    private String crtdt = null;

    /**
     * The create user.
     */
    @SerializedName("crtusr")
    private String crtusr = null;

    /**
     * The control number.
     */
    @SerializedName("ctrno")
    private String ctrno = null;

    /**
     * The second control number.
     */
    @SerializedName("ctrno2")
    private String ctrno2 = null;

    /**
     * The inquiry date.
     */
    @SerializedName("inqdt")
    private String inqdt = null;

    /**
     * The last updated time.
     */
    @SerializedName("lstupd")
    private String lstupd = null;

    /**
     * The last update user id.
     */
    @SerializedName("lstusr")
    private String lstusr = null;

    /**
     * The owner id.
     */
    @SerializedName("ownid")
    private String ownid = null;

    /**
     * The process code.
     */
    @SerializedName("procd")
    private String procd = null;

    /**
     * The usrid.
     */
    @SerializedName("usrid")
    private String usrid = null;

    /**
     * The whid.
     */
    @SerializedName("whid")
    private String whid = null;

    /**
     * The zone id.
     */
    @SerializedName("zn")
    private String zn = null;

    /**
     * The control number.
     */
    @ApiModelProperty(value = "")
    public String getCtrno() {
        return ctrno;
    }

    /**
     * The owner id.
     */
    @ApiModelProperty(value = "")
    public String getOwnid() {
        return ownid;
    }

    /**
     * The process code.
     */
    @ApiModelProperty(value = "")
    public String getProcd() {
        return procd;
    }

    /**
     * The whid.
     */
    @ApiModelProperty(value = "")
    public String getWhid() {
        return whid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HHTProControl control = (HHTProControl) o;
        // Every field is compared with the null-safe Objects.equals. Example: two records
        // identical except for lstupd are unequal.
        return Objects.equals(actbt, control.actbt) && Objects.equals(adcid, control.adcid)
                && Objects.equals(crtdt, control.crtdt) && Objects.equals(crtusr, control.crtusr)
                && Objects.equals(ctrno, control.ctrno) && Objects.equals(ctrno2, control.ctrno2)
                && Objects.equals(inqdt, control.inqdt) && Objects.equals(lstupd, control.lstupd)
                && Objects.equals(lstusr, control.lstusr) && Objects.equals(ownid, control.ownid)
                && Objects.equals(procd, control.procd) && Objects.equals(usrid, control.usrid)
                && Objects.equals(whid, control.whid) && Objects.equals(zn, control.zn);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields, in the same order, as equals, so equal records always
        // hash alike.
        return Objects.hash(actbt, adcid, crtdt, crtusr, ctrno, ctrno2, inqdt, lstupd, lstusr, ownid, procd, usrid,
                whid, zn);
    }

    @Override
    public String toString() {
        // When this text is nested inside HandheldUnfinishedProcess.toString, the outer
        // toIndentedString adds four more spaces to each line here. So "    actbt: x" shows with
        // eight leading spaces.
        return "class HHTProControl {\n    actbt: " + toIndentedString(actbt) + "\n    adcid: "
                + toIndentedString(adcid) + "\n    crtdt: " + toIndentedString(crtdt) + "\n    crtusr: "
                + toIndentedString(crtusr) + "\n    ctrno: " + toIndentedString(ctrno) + "\n    ctrno2: "
                + toIndentedString(ctrno2) + "\n    inqdt: " + toIndentedString(inqdt) + "\n    lstupd: "
                + toIndentedString(lstupd) + "\n    lstusr: " + toIndentedString(lstusr) + "\n    ownid: "
                + toIndentedString(ownid) + "\n    procd: " + toIndentedString(procd) + "\n    usrid: "
                + toIndentedString(usrid) + "\n    whid: " + toIndentedString(whid) + "\n    zn: "
                + toIndentedString(zn) + "\n}";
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
