package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/stock-take/location/validate. The client only needs the call to succeed; the
 * location id is kept for the log.
 */
public class LocationValidationResponse {

    @SerializedName("locationId")
    private String locationId = null;

    public String getLocationId() {
        return locationId;
    }

    @Override
    public String toString() {
        return "LocationValidationResponse {locationId: " + locationId + "}";
    }
}
