/*
 * Read-only Gson model of a location lookup reply, read through its getters.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/location-master/classinfo: the scanned location, its class and whether it exists.
 */
public class LocationInfoResponse {

    @SerializedName("inputLocation")
    private String inputLocation = null;

    @SerializedName("inputLocationClass")
    private String inputLocationClass = null;

    /**
     * A primitive boolean, so a reply that leaves out locationExist reads as a location that does
     * not exist.
     */
    @SerializedName("locationExist")
    private boolean locationExist = false;

    public String getInputLocation() {
        return inputLocation;
    }

    public String getInputLocationClass() {
        return inputLocationClass;
    }

    public boolean isLocationExist() {
        return locationExist;
    }

    /**
     * The two strings are printed inside single quotes; the flag is printed bare.
     */
    @Override
    public String toString() {
        return "LocationInfoResponse{inputLocation='" + inputLocation + "', inputLocationClass='" + inputLocationClass
                + "', locationExist=" + locationExist + '}';
    }
}
