package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of api/stock-take/item/validate: the items a scanned barcode matches.
 */
public class ItemValidationResponse {

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("validatedItems")
    private List<ValidatedItem> validatedItems = null;

    /**
     * Never null: a reply without the list gives an empty one.
     */
    public List<ValidatedItem> getValidatedItems() {
        if (validatedItems == null) {
            validatedItems = new ArrayList<ValidatedItem>();
        }
        return validatedItems;
    }

    @Override
    public String toString() {
        return "ItemValidationResponse {ownerId: " + ownerId + ", validatedItems: " + validatedItems + "}";
    }
}
