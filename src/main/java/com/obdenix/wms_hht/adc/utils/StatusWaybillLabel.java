/*
 * Waybill label statuses, each paired with a short letter code in two TreeMaps at class load;
 * getCode turns a constant into its code.
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.TreeMap;

/**
 * Waybill标签状态
 *
 */
public enum StatusWaybillLabel {

    //Pending
    Pending,
    //Ready
    Ready,
    //Printed
    Printed,
    //Error
    Error,
    //Rework Ready
    ReworkReady,
    //Rework Error
    ReworkError,
    //Rework Pending
    ReworkPending,
    //Rework Printed
    ReworkPrinted;
    private static TreeMap<StatusWaybillLabel, String> mE2S = new TreeMap<StatusWaybillLabel, String>();
    private static TreeMap<String, StatusWaybillLabel> mS2E = new TreeMap<String, StatusWaybillLabel>();

    static {

        // Codes do not follow the constant names, so read them from this table: Pending is "LP",
        // ReworkReady is "RLR" and ReworkPending is "LRW". All eight codes are distinct, which
        // keeps the reverse map one-to-one.
        CodeInfo[] mCodeInfo = new CodeInfo[] {
                new CodeInfo(Pending, "LP"),
                new CodeInfo(Ready, "LR"),
                new CodeInfo(Printed,"LD"),
                new CodeInfo(Error,"LE"),
                new CodeInfo(ReworkReady, "RLR"),
                new CodeInfo(ReworkError, "RLE"),
                new CodeInfo(ReworkPending, "LRW"),
                new CodeInfo(ReworkPrinted, "RLD")
        };

        for(int i = 0; i<mCodeInfo.length; i++){
            mE2S.put(mCodeInfo[i].mSPType, mCodeInfo[i].mCode);
            mS2E.put(mCodeInfo[i].mCode, mCodeInfo[i].mSPType);
        }
    }

    /**
     * Example: Printed.getCode() returns "LD".
     */
    public String getCode() {
        return mE2S.get(this);
    }

    private static class CodeInfo {
        public StatusWaybillLabel mSPType;
        public String mCode;

        public CodeInfo(StatusWaybillLabel mSPType, String mCode) {
            this.mSPType = mSPType;
            this.mCode = mCode;
        }
    }

}
