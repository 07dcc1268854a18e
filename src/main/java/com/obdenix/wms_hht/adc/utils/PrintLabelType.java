/*
 * Maps the five label kinds to mixed-case codes at class load, e.g. ITEMLABEL to "ItemLabel";
 * getCode reads the constant-to-code map, and the reverse map is filled from the same pairs.
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.TreeMap;

/**
 * 打印标签类型
 *
 */
public enum PrintLabelType {

    //item label
    ITEMLABEL,
    //shipment slip
    SHIPMENTSLIP,
    //carton label
    CARTONLABEL,
    //bulk pick label
    BULKPICKLABEL,
    //waybill label
    WAYBILLLABEL;

    private static TreeMap<PrintLabelType, String> mE2S = new TreeMap<PrintLabelType, String>();
    private static TreeMap<String, PrintLabelType> mS2E = new TreeMap<String, PrintLabelType>();

    static {
        // Each constant has exactly one entry; a constant left out would return null from getCode.
        CodeInfo[] mInfo = new CodeInfo[]{
                new CodeInfo(ITEMLABEL, "ItemLabel"),
                new CodeInfo(SHIPMENTSLIP, "ShipmentSlip"),
                new CodeInfo(CARTONLABEL, "CartonLabel"),
                new CodeInfo(BULKPICKLABEL, "BulkPickLabel"),
                new CodeInfo(WAYBILLLABEL, "WaybillLabel")};

        for (int i = 0; i < mInfo.length; i++) {
            mE2S.put(mInfo[i].mStatusInv, mInfo[i].mCode);
            mS2E.put(mInfo[i].mCode, mInfo[i].mStatusInv);
        }
    }

    public String getCode() {
        return mE2S.get(this);
    }

    /**
     * Holds one constant/code pair; the constructor's mSPType parameter is stored in mStatusInv.
     */
    private static class CodeInfo {
        public PrintLabelType mStatusInv;
        public String mCode;

        public CodeInfo(PrintLabelType mSPType, String mCode) {
            this.mStatusInv = mSPType;
            this.mCode = mCode;
        }
    }
}
