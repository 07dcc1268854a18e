package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Label content returned by the label services: the printer template (ZPL), which may hold the <#print_qty#> placeholder.
 */
public class LabelContent {
    @SerializedName("template")
    private String template = null;

    public String getTemplate() {
        return template;
    }
}
