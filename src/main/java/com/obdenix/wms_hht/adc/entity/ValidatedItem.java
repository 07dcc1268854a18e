/*
 * A read-only view of one validated item as Gson fills it by reflection. There are no setters, and
 * the getters return exactly what the reply held.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One item matched by a validation call (receipt, on-hand, inventory): id, description, default unit,
 * class and the lot / date code / serial controls. Absent control flags read false.
 */
public class ValidatedItem {

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("description")
    private String description = null;

    /**
     * The JSON key and the field are both spelled def_uom, with an underscore, which is why the
     * getter is getDef_uom. A reply that spells the key another way leaves the field null.
     */
    @SerializedName("def_uom")
    private String def_uom = null;

    @SerializedName("itemClass")
    private String itemClass = null;

    /**
     * The three control flags are primitive booleans, so unlike a boxed Boolean they are never
     * null and callers can test them directly.
     */
    @SerializedName("lotNumberControl")
    private boolean lotNumberControl = false;

    @SerializedName("dateCodeControl")
    private boolean dateCodeControl = false;

    @SerializedName("serialNumberControl")
    private boolean serialNumberControl = false;

    public String getItemId() {
        return itemId;
    }

    public String getDescription() {
        return description;
    }

    public String getDef_uom() {
        return def_uom;
    }

    public String getItemClass() {
        return itemClass;
    }

    public boolean isLotNumberControl() {
        return lotNumberControl;
    }

    public boolean isDateCodeControl() {
        return dateCodeControl;
    }

    public boolean isSerialNumberControl() {
        return serialNumberControl;
    }

    /**
     * String fields are wrapped in single quotes, so a null prints as 'null'. The flags print
     * bare, as true or false.
     */
    @Override
    public String toString() {
        return "ValidatedItem{itemId='" + itemId + "', description='" + description + "', def_uom='" + def_uom
                + "', itemClass='" + itemClass + "', lotNumberControl=" + lotNumberControl
                + ", dateCodeControl=" + dateCodeControl + ", serialNumberControl=" + serialNumberControl + '}';
    }
}
