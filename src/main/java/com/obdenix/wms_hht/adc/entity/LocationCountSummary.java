/*
 * Read-only Gson model of one location's counts in a stock take. It has only getters, so its
 * values come from the parsed reply, and being Serializable it can be passed in an Intent or a
 * Bundle.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One location of a stock take work queue: how many items and how much quantity are counted there.
 */
public class LocationCountSummary implements Serializable {

    @SerializedName("locationId")
    private String locationId = null;

    @SerializedName("countedItems")
    private Integer countedItems = null;

    /**
     * BigDecimal keeps fractional quantities exact; compare values with compareTo, because equals
     * also compares scale (1.0 is not equal to 1.00).
     */
    @SerializedName("countedQuantity")
    private BigDecimal countedQuantity = null;

    public String getLocationId() {
        return locationId;
    }

    /**
     * Null when the reply has no countedItems key, so unboxing it into an int throws.
     */
    public Integer getCountedItems() {
        return countedItems;
    }

    public BigDecimal getCountedQuantity() {
        return countedQuantity;
    }

    @Override
    public String toString() {
        return "LocationCountSummary {locationId: " + locationId + ", countedItems: " + countedItems
                + ", countedQuantity: " + countedQuantity + "}";
    }
}
