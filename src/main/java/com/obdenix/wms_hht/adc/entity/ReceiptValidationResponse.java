/*
 * Carries the outcome of validating a receipt line, read from JSON by Gson, since the class has no
 * setters and its values only arrive through the annotated fields. Every flag is a boxed Boolean
 * that can be true, false or null when its key is absent, so callers must handle null before
 * branching on one. equals and hashCode work over subsets of the fields, while toString prints all
 * sixteen.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReceiptValidationResponse {

    /**
     * The flag is boxed rather than primitive, so a key missing from the JSON stays null instead
     * of becoming false. The same holds for every Boolean flag below.
     */
    @SerializedName("allItemsReceived")
    private Boolean allItemsReceived = null;

    @SerializedName("dateCodeMismatched")
    private Boolean dateCodeMismatched = null;

    @SerializedName("lotNumberMismatched")
    private Boolean lotNumberMismatched = null;

    @SerializedName("dateCodeSpecified")
    private Boolean dateCodeSpecified = null;

    @SerializedName("lotNumberSpecified")
    private Boolean lotNumberSpecified = null;

    @SerializedName("locationSpecified")
    private Boolean locationSpecified = null;

    @SerializedName("overReceived")
    private Boolean overReceived = null;

    @SerializedName("suggestedDropLocation")
    private String suggestedDropLocation = null;

    /**
     * Declared as ArrayList rather than List, so the getter hands back the concrete list Gson
     * created, by reference rather than as a copy.
     */
    @SerializedName("suggestedDropLocationClass")
    private ArrayList<String> suggestedDropLocationClass = null;

    @SerializedName("unplannedItem")
    private Boolean unplannedItem = null;

    /**
     * ValidatedItem is another Gson-mapped type. List equality in equals compares its elements in
     * order through ValidatedItem's own equals.
     */
    @SerializedName("validatedItems")
    private List<ValidatedItem> validatedItems = null;

    @SerializedName("showLineInfo")
    private Boolean showLineInfo = null;

    @SerializedName("line")
    private String line = null;

    @SerializedName("lineRemark")
    private String lineRemark = null;

    @SerializedName("serialMandayory")
    private Boolean serialMandayory = null;

    @SerializedName("serialIsVoided")
    private Boolean serialIsVoided = null;

    /**
     * These is-getters return the boxed value, so writing if (response.isDateCodeSpecified())
     * throws NullPointerException when the key was absent. Boolean.TRUE.equals on the result
     * treats null as false.
     */
    @ApiModelProperty(value = "")
    public Boolean isDateCodeSpecified() {
        return dateCodeSpecified;
    }

    @ApiModelProperty(value = "")
    public Boolean isLotNumberSpecified() {
        return lotNumberSpecified;
    }

    @ApiModelProperty(value = "")
    public Boolean isLocationSpecified() {
        return locationSpecified;
    }

    @ApiModelProperty(value = "")
    public Boolean isOverReceived() {
        return overReceived;
    }

    @ApiModelProperty(value = "")
    public String getSuggestedDropLocation() {
        return suggestedDropLocation;
    }

    @ApiModelProperty(value = "")
    public ArrayList<String> getSuggestedDropLocationClass() {
        return suggestedDropLocationClass;
    }

    @ApiModelProperty(value = "")
    public Boolean isUnplannedItem() {
        return unplannedItem;
    }

    @ApiModelProperty(value = "")
    public List<ValidatedItem> getValidatedItems() {
        return validatedItems;
    }

    @ApiModelProperty(value = "")
    public Boolean isShowLineInfo() {
        return showLineInfo;
    }

    @ApiModelProperty(value = "")
    public String getLine() {
        return line;
    }

    @ApiModelProperty(value = "")
    public String getLineRemark() {
        return lineRemark;
    }

    @ApiModelProperty(value = "")
    public Boolean isSerialMandayory() {
        return serialMandayory;
    }

    @ApiModelProperty(value = "")
    public Boolean isSerialIsVoided() {
        return serialIsVoided;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ReceiptValidationResponse receiptValidationResponse = (ReceiptValidationResponse) o;
        // Leaves out showLineInfo, line, lineRemark and suggestedDropLocationClass. Two responses
        // that differ only in those fields therefore still compare equal.
        return Objects.equals(allItemsReceived, receiptValidationResponse.allItemsReceived) &&
                Objects.equals(dateCodeMismatched, receiptValidationResponse.dateCodeMismatched) &&
                Objects.equals(lotNumberMismatched, receiptValidationResponse.lotNumberMismatched) &&
                Objects.equals(locationSpecified, receiptValidationResponse.locationSpecified) &&
                Objects.equals(dateCodeSpecified, receiptValidationResponse.dateCodeSpecified) &&
                Objects.equals(lotNumberSpecified, receiptValidationResponse.lotNumberSpecified) &&
                Objects.equals(overReceived, receiptValidationResponse.overReceived) &&
                Objects.equals(serialMandayory, receiptValidationResponse.serialMandayory) &&
                Objects.equals(serialIsVoided, receiptValidationResponse.serialIsVoided) &&
                Objects.equals(suggestedDropLocation, receiptValidationResponse.suggestedDropLocation) &&
                Objects.equals(unplannedItem, receiptValidationResponse.unplannedItem) &&
                Objects.equals(validatedItems, receiptValidationResponse.validatedItems);
    }

    @Override
    public int hashCode() {
        // Hashes every field that equals compares except locationSpecified. Omitting a compared
        // field still keeps the contract, because equal responses produce equal hashes.
        return Objects.hash(allItemsReceived, dateCodeMismatched, lotNumberMismatched, overReceived,
                suggestedDropLocation, unplannedItem, validatedItems, lotNumberSpecified, dateCodeSpecified, serialMandayory, serialIsVoided);
    }

    @Override
    public String toString() {
        // String fields and serialIsVoided are wrapped in single quotes and the other values are
        // not. So a null string prints as 'null', while an absent flag prints as bare null.
        return "ReceiptValidationResponse{" +
                "allItemsReceived=" + allItemsReceived +
                ", dateCodeMismatched=" + dateCodeMismatched +
                ", lotNumberMismatched=" + lotNumberMismatched +
                ", dateCodeSpecified=" + dateCodeSpecified +
                ", lotNumberSpecified=" + lotNumberSpecified +
                ", locationSpecified=" + locationSpecified +
                ", overReceived=" + overReceived +
                ", serialMandayory=" + serialMandayory +
                ", suggestedDropLocation='" + suggestedDropLocation + '\'' +
                ", suggestedDropLocationClass=" + suggestedDropLocationClass +
                ", unplannedItem=" + unplannedItem +
                ", validatedItems=" + validatedItems +
                ", showLineInfo=" + showLineInfo +
                ", line='" + line + '\'' +
                ", lineRemark='" + lineRemark + '\'' +
                ", serialIsVoided='" + serialIsVoided + '\'' +
                '}';
    }
}
