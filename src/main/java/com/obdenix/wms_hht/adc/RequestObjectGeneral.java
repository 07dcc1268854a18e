/*
 * Smaller Serializable request carrying only session fields: company, token, device, language and
 * user id have setters, and every string starts empty. Only the language can be read back.
 */
package com.obdenix.wms_hht.adc;

import java.io.Serializable;

public class RequestObjectGeneral implements Serializable {

    private String reqip="";
    private String compid="";
    private String token="";
    private String devid="";
    private String type="";
    private String version="";
    private String lang="";
    private String usrid="";
    private String username="";
    private String defadc="";

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setUsrid(String usrid) {
        this.usrid = usrid;
    }
}
