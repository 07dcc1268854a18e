/*
 * Read-only Gson model of an on-hand validation reply: the matched items, a suggested drop
 * location with its list of classes, and two flags about lot number and date code.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Server's answer to the validation of an item held on the fork (piece drop). Same keys as
 * ReceiptValidationResponse. The two Boolean flags read false when their key is absent.
 */
public class OnhandValidationResponse {

    @SerializedName("validatedItems")
    private List<ValidatedItem> validatedItems = null;

    @SerializedName("suggestedDropLocation")
    private String suggestedDropLocation = null;

    @SerializedName("suggestedDropLocationClass")
    private ArrayList<String> suggestedDropLocationClass = null;

    /**
     * Boxed Boolean, so a missing key stays null; the is-getters below turn both null and false
     * into false.
     */
    @SerializedName("lotNumberSpecified")
    private Boolean lotNumberSpecified = null;

    @SerializedName("dateCodeSpecified")
    private Boolean dateCodeSpecified = null;

    /**
     * Unlike ItemValidationResponse, this returns null when the reply has no validatedItems, so
     * check for null before iterating.
     */
    public List<ValidatedItem> getValidatedItems() {
        return validatedItems;
    }

    public String getSuggestedDropLocation() {
        return suggestedDropLocation;
    }

    /**
     * Null when the key is absent; no empty list is created.
     */
    public ArrayList<String> getSuggestedDropLocationClass() {
        return suggestedDropLocationClass;
    }

    /**
     * Boolean.TRUE.equals gives true only for an explicit true, so null and false cannot be told
     * apart through this getter.
     */
    public boolean isLotNumberSpecified() {
        return Boolean.TRUE.equals(lotNumberSpecified);
    }

    public boolean isDateCodeSpecified() {
        return Boolean.TRUE.equals(dateCodeSpecified);
    }

    /**
     * Prints the raw Boolean fields, so an absent flag shows as null here while its getter returns
     * false.
     */
    @Override
    public String toString() {
        return "OnhandValidationResponse{validatedItems=" + validatedItems
                + ", suggestedDropLocation='" + suggestedDropLocation + '\''
                + ", suggestedDropLocationClass=" + suggestedDropLocationClass
                + ", lotNumberSpecified=" + lotNumberSpecified
                + ", dateCodeSpecified=" + dateCodeSpecified + '}';
    }
}
