package com.obdenix.wms_hht.adc.vo;

/**
 * One row of an order / wave spinner: a key (shown, and the id the screen sends) and a value
 * (e.g. the shipment id or wave id that goes with it). The first row of each list is the prompt,
 * built as (caption, ""); the screens skip position 0.
 */
public class DropdownListPairObject {

    private String key;
    private String value;

    public DropdownListPairObject(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The text the spinner shows (ArrayAdapter uses toString()).
     */
    @Override
    public String toString() {
        return key == null ? "" : key;
    }
}
