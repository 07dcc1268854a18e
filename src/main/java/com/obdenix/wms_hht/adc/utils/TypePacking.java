/*
 * Two packing types with two-letter codes, ScanPack to "SP" and QuickPack to "QP", held in two
 * TreeMaps filled at class load; getCode returns a constant's code.
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.TreeMap;

public enum TypePacking {
    ScanPack, QuickPack;

    private static TreeMap<TypePacking, String> mE2S = new TreeMap<TypePacking, String>();
    private static TreeMap<String, TypePacking> mS2E = new TreeMap<String, TypePacking>();

    static {

        CodeInfo[] mCodeInfo = new CodeInfo[] {
                new CodeInfo(ScanPack, "SP"),
                new CodeInfo(QuickPack, "QP")
        };

        for(int i = 0; i<mCodeInfo.length; i++){
            mE2S.put(mCodeInfo[i].typePacking, mCodeInfo[i].mCode);
            mS2E.put(mCodeInfo[i].mCode, mCodeInfo[i].typePacking);
        }
    }

    /**
     * Returns null only for a constant added without an entry in the table above.
     */
    public String getCode() {
        return mE2S.get(this);
    }

    private static class CodeInfo {
        public TypePacking typePacking;
        public String mCode;

        public CodeInfo(TypePacking typePacking, String mCode) {
            this.typePacking = typePacking;
            this.mCode = mCode;
        }
    }
}
