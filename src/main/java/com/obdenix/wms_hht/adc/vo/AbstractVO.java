/*
 * Cloneable, serializable base value object whose five private string fields start as empty
 * strings instead of null.
 */
package com.obdenix.wms_hht.adc.vo;

import java.io.Serializable;

public class AbstractVO implements Cloneable, Serializable {
    private String inqdt = "";
    private String crtusr = "";
    private String crtdt = "";
    private String lstusr = "";
    private String lstupd = "";
}
