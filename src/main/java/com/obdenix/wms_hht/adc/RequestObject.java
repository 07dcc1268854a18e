/*
 * Request body shared by the server calls: session fields (company, device, user, token, language)
 * plus many operation-specific fields, each set through its own setter. RealCaller serializes the
 * whole object with Gson, so every field name becomes a JSON key. Every string starts as an empty
 * string and is sent even when never set. reqip is read back as the target URL and token as the
 * Authorization header.
 */
package com.obdenix.wms_hht.adc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestObject implements Serializable {

    /**
     * Target URL. RealCaller posts to it and also checks it to decide whether to log the reply,
     * and it is serialized into the body along with everything else.
     */
    private String reqip="";
    private String compid="";
    /**
     * Sent both in the body and as the Authorization header value.
     */
    private String token="";
    private String devid="";
    private String type="";
    private String version="";
    private String lang="";
    private String cap_lstupd="";
    private String usrid="";
    private String username="";
    /**
     * Serialized like any other field, so the password travels in the JSON body of any call that
     * sets it.
     */
    private String password="";
    private String actbt="";
    private String defadc="";
    /**
     * Booleans serialize under their field names, so the keys are isRefresh, isItemID and
     * isPiecesMode whatever the setters are called.
     */
    private boolean isRefresh=false;
    private boolean isItemID=false;
    private boolean isPiecesMode=false;

    private String whid="";
    private String ownid="";
    private String locid="";
    private String itmid="";
    private String uomid="";
    private String dtcd="";
    private String lotno="";
    private String srlno="";
    private String poid="";
    private String rcpid="";
    private double rcpqty=0.0000;
    private boolean isNewLocation = false;
    private boolean isNewLine = false;

    private boolean isOverReceived = false;
    private String soid="";
    private String wvid="";
    private String wkqid="";
    private String skiplist="";
    private String action="";
    /**
     * These are int fields, so qty and plnqty serialize as whole numbers, unlike the double
     * rcpqty.
     */
    private int qty=0;
    private int plnqty=0;
    private boolean pickByLoc = false;
    private String uom="";
    private String destloc="";
    private String lbsz="";
    private String pickByLocClass = "";
    private String spid="";
    private String cartonid="";
    private String ctmid="";
    /**
     * Left null until set. Gson omits null fields by default, so this key is absent from the body
     * until a map is supplied.
     */
    private Map<String, String> serialUserAction;
    private String ctncap="";
    private String  len ="";
    private String wdt ="";
    private String hgt ="";
    private String weight ="";
    private String cbm ="";
    private String pktyp ="";
    private String totctn ="";
    /**
     * Starts empty, so an empty JSON array is sent unless a list is set.
     */
    private List<String> serialNumberList = new ArrayList<>();
    private String wbsts = "";
    private String subtyp = "";
    private int dpi=0;

    public void setSubtyp(String subtyp) {
        this.subtyp = subtyp;
    }

    public void setIsItemID(boolean isItemID) {
        this.isItemID = isItemID;
    }

    public void setPiecesMode(boolean piecesMode) {
        isPiecesMode = piecesMode;
    }

    public void setTotctn(String totctn) {
        this.totctn = totctn;
    }

    public void setPktyp(String pktyp) {
        this.pktyp = pktyp;
    }

    public void setCbm(String cbm) {
        this.cbm = cbm;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public void setWdt(String wdt) {
        this.wdt = wdt;
    }

    public void setHgt(String hgt) {
        this.hgt = hgt;
    }

    public void setCtncap(String ctncap) {
        this.ctncap = ctncap;
    }

    public void setCtmid(String ctmid) {
        this.ctmid = ctmid;
    }

    public void setCartonid(String cartonid) {
        this.cartonid = cartonid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public void setLbsz(String lbsz) {
        this.lbsz = lbsz;
    }

    public void setDestloc(String destloc) {
        this.destloc = destloc;
    }

    public int getPlnqty() {
        return plnqty;
    }

    public void setPlnqty(int plnqty) {
        this.plnqty = plnqty;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setDefadc(String defadc) {
        this.defadc = defadc;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSkiplist(String skiplist) {
        this.skiplist = skiplist;
    }

    public void setWkqid(String wkqid) {
        this.wkqid = wkqid;
    }

    public void setWvid(String wvid) {
        this.wvid = wvid;
    }

    public String getSoid() {
        return soid;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setCap_lstupd(String cap_lstupd) {
        this.cap_lstupd = cap_lstupd;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setActbt(String actbt) {
        this.actbt = actbt;
    }

    public String getDtcd() {
        return dtcd;
    }

    public void setDtcd(String dtcd) {
        this.dtcd = dtcd;
    }

    public String getLotno() {
        return lotno;
    }

    public void setLotno(String lotno) {
        this.lotno = lotno;
    }

    public String getItmid() {
        return itmid;
    }

    public void setItmid(String itmid) {
        this.itmid = itmid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUsrid(String usrid) {
        this.usrid = usrid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLocid(String locid) {
        this.locid = locid;
    }

    public void setWhid(String whid) {
        this.whid = whid;
    }

    public void setOwnid(String ownid) {
        this.ownid = ownid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }


    /**
     * Read by RealCaller to open the connection; if it is not a full URL, the URL constructor
     * throws and the call returns null.
     */
    public String getReqip() {
        return reqip;
    }

    public void setReqip(String reqip) {
        this.reqip = reqip;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Used as the Authorization header value exactly as stored, so any scheme prefix must already
     * be part of the value.
     */
    public String getToken() {
        return token;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setPickByLocClass(String pickByLocClass) {
        this.pickByLocClass = pickByLocClass;
    }

    /**
     * Stores the given list itself, so changes the caller makes to it later show up in the next
     * serialization. Passing null drops the key from the JSON.
     */
    public void setSerialNumberList(List<String> serialNumberList) {
        this.serialNumberList = serialNumberList;
    }

    /**
     * The same reference rule applies as for the serial list, and a null map leaves the key out of
     * the body.
     */
    public void setSerialUserAction(Map<String, String> serialUserAction) {
        this.serialUserAction = serialUserAction;
    }
}
