/*
 * User value object built on AbstractVO, where every string field starts empty and the one int
 * field starts at 1033. Only usrid and pwd have setters here, so the other fields keep their
 * defaults unless something outside these methods changes them.
 */
package com.obdenix.wms_hht.adc.vo;

public class User extends AbstractVO {

    private String usrid = "";
    private String pwd = "";
    private String compid = "";
    private String usrnm = "";
    private String usrdcpn = "";
    private String usrlvl = "";
    private int deflcaid = 1033;
    private String sts = "";
    private String mnulvl = "";
    private String isweb = "";
    private String ishht = "";
    private String ismob = "";
    private String defadc = "";
    private String lstdev = "";

    /**
     * Holds the same 1033 default as deflcaid, but as a String, so the two must be kept in step by
     * hand if either default changes.
     */
    private String currentLocale = "1033";
    private String sesID = "";

    private String ownid = "";
    private String hhtml = "";
    private String hoscd = "";

    private String val = "";
    private String isDue = "";

    /**
     * Starts false, and no method in this class changes it.
     */
    private boolean isLoggedIn = false;

    public void setUsrid(String usrid) {
        this.usrid = usrid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

}
