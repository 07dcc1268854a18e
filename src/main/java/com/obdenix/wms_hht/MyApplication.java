/*
 * Acts as the Android Application: on start it installs a crash handler, sets a startup locale and
 * initialises the logger. It also holds process-wide session values in static fields. Static
 * getters let any code read them without an instance, while most setters are instance methods, so
 * writers need the MyApplication object and readers do not. Values live only in memory and read as
 * null, or false for networktested, until something sets them.
 */
package com.obdenix.wms_hht;

import android.app.Application;

import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.util.LocaleHelper;

public class MyApplication extends Application {
    /**
     * All static, so every instance and thread sees one shared copy, with no synchronisation
     * around reads or writes.
     */
    private static String token,usrid,reqip,compid,devid,lang, userName, forkLocation;

    private final String LINE_SEPARATOR = "\n";
    private static boolean networktested;
    public MyApplication() {
    }

    @Override
    public void onCreate(){
        // super.onCreate runs first, then the crash handler gets this Application before the
        // locale and logger setup.
        super.onCreate();
        CrashHandler crashHandler = new CrashHandler();
        crashHandler.init(this);
        // Normal app init code.
        LocaleHelper.onCreate(this, "1033");
        Logger.init(getApplicationContext());
    }

    public static String getDevid() {
        return devid;
    }
    public static String getToken() {
        return token;
    }
    public static String getUsrid() {
        return usrid;
    }
    public static String getReqip() {
        return reqip;
    }

    public static String getCompid(){ return compid;}

    public static String getLang() {return lang;}

    public static String getUserName(){ return userName;}



    public void setToken(String token) {
        MyApplication.token = token;
    }
    public void setUsrid(String usrid) {
        MyApplication.usrid = usrid;
    }
    public void setReqip(String reqip){
        MyApplication.reqip = reqip;
    }
    public void setCompid(String compid){
        MyApplication.compid = compid;
    }
    public void setDevid(String devid){
        MyApplication.devid = devid;
    }
    public void setLang(String lang){
        MyApplication.lang = lang;
    }

    /**
     * Unlike token, usrid and the other instance setters, userName and forkLocation can be set
     * statically without an Application instance.
     */
    public static void setUserName(String userName){
        MyApplication.userName = userName;
    }

    public static void setForkLocation(String forkLocation){
        MyApplication.forkLocation = forkLocation;
    }

    public static boolean isNetworktested() {
        return networktested;
    }

    /**
     * Only stores the flag; nothing in this class reads or resets it beyond these accessors.
     */
    public static void setNetworktested(boolean networktested) {
        MyApplication.networktested = networktested;
    }
}
