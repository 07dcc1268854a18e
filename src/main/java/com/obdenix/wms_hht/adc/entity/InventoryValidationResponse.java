/*
 * Result of an inventory validation as Gson decodes it: an owner id, a list of ValidatedItem
 * entries, a click-to-confirm flag and a list of date codes. Getters expose every field except the
 * owner id. equals, hashCode and toString cover all four fields.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

public class InventoryValidationResponse {

    /**
     * The ownerId.
     */
    @SerializedName("ownerId")
    private String ownerId = null;

    /**
     * The validateItems.
     */
    @SerializedName("validateItems")
    private List<ValidatedItem> validateItems = null;

    @SerializedName("clickToConfirm")
    private Boolean clickToConfirm = null;

    /**
     * The dateCodes.
     */
    @SerializedName("dateCodeList")
    private List<String> dateCodeList = null;

    @ApiModelProperty(value = "")
    public List<ValidatedItem> getValidateItems() {
        return validateItems;
    }

    @ApiModelProperty(value = "")
    public Boolean getClickToConfirm() {
        // The Boolean is null when the key is absent. A caller that tests it directly as a boolean
        // would get a NullPointerException on unboxing.
        return clickToConfirm;
    }

    @ApiModelProperty(value = "")
    public List<String> getDateCodeList() {
        return dateCodeList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InventoryValidationResponse response = (InventoryValidationResponse) o;
        // The list fields compare through List.equals, so both lists must hold equal elements in
        // the same order. Item equality comes from ValidatedItem's own equals.
        return Objects.equals(ownerId, response.ownerId)
                && Objects.equals(validateItems, response.validateItems)
                && Objects.equals(clickToConfirm, response.clickToConfirm)
                && Objects.equals(dateCodeList, response.dateCodeList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ownerId, validateItems, clickToConfirm, dateCodeList);
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, and toIndentedString shifts any line breaks
        // in that text four spaces right.
        return "class ItemValidationResponse {\n    ownerId: " + toIndentedString(ownerId) + "\n    validatedItems: "
                + toIndentedString(validateItems) + "\n    clickToConfirm: " + toIndentedString(clickToConfirm)
                + "\n    dateCodeList: " + toIndentedString(dateCodeList) + "\n}";
    }

    /**
     * Indents every line after the first by four spaces.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
