package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/inventory/normal-drop-off and normal-drop-all: whether the fork is now empty.
 */
public class DropOffResponse {

    @SerializedName("allInventoryDropped")
    private boolean allInventoryDropped = false;

    /**
     * False when the reply leaves the flag out.
     */
    public boolean getAllInventoryDropped() {
        return allInventoryDropped;
    }

    @Override
    public String toString() {
        return "DropOffResponse {allInventoryDropped: " + allInventoryDropped + "}";
    }
}
