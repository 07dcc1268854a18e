/*
 * Enumerates the app's menu entries and pairs each with a string code, building two static
 * TreeMaps at class load so a constant maps to its code through getCode and a code maps back
 * through code2enum. Every code is spelled exactly like its constant's name.
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.TreeMap;

public enum MenuType {

    Inbound, StockTake, Logout, Receipt, Return, PickingB2B, PickingB2C, BulkPick, ScanPack, QuickPack,
    SortToPack, WaybillLabelling, LocInvInq, ItmInvInq, PrintItmLabel, PrintSpmSlipLabel, OnHand, PrintCartonLabel,
    PrintWaybillLabel, TestLabelPrint, TestNetworkConnect, Upload_Log, PrintBulkPickLabel, NormalMove,
    PrintWaveSpmSlipLabel;


    /**
     * Enum constants are created first, then these field initializers and the static block run in
     * the order written, so the maps already exist when the block fills them. mE2S iterates in
     * declaration order, and mS2E iterates alphabetically by code.
     */
    private static TreeMap<MenuType, String> mE2S = new TreeMap<MenuType, String>();
    private static TreeMap<String, MenuType> mS2E = new TreeMap<String, MenuType>();

    static {
        // Each of the 25 constants has an entry here; a constant added without one would get null
        // from getCode. Codes must stay distinct, because a repeated code would overwrite the
        // earlier entry in mS2E.
        CodeInfo[] mCodeInfo = new CodeInfo[]{
                new CodeInfo(Inbound, "Inbound"),
                new CodeInfo(Receipt, "Receipt"),
                new CodeInfo(Return, "Return"),
                new CodeInfo(PickingB2B, "PickingB2B"),
                new CodeInfo(PickingB2C, "PickingB2C"),
                new CodeInfo(BulkPick, "BulkPick"),
                new CodeInfo(ScanPack, "ScanPack"),
                new CodeInfo(QuickPack, "QuickPack"),
                new CodeInfo(SortToPack, "SortToPack"),
                new CodeInfo(WaybillLabelling, "WaybillLabelling"),
                new CodeInfo(StockTake, "StockTake"),
                new CodeInfo(Logout, "Logout"),
                new CodeInfo(LocInvInq, "LocInvInq"),
                new CodeInfo(ItmInvInq, "ItmInvInq"),
                new CodeInfo(PrintItmLabel, "PrintItmLabel"),
                new CodeInfo(PrintSpmSlipLabel, "PrintSpmSlipLabel"),
                new CodeInfo(OnHand, "OnHand"),
                new CodeInfo(PrintCartonLabel, "PrintCartonLabel"),
                new CodeInfo(PrintWaybillLabel, "PrintWaybillLabel"),
                new CodeInfo(TestLabelPrint, "TestLabelPrint"),
                new CodeInfo(TestNetworkConnect, "TestNetworkConnect"),
                //上传日志
                new CodeInfo(Upload_Log, "Upload_Log"),
                //bulkpick标签打印
                new CodeInfo(PrintBulkPickLabel, "PrintBulkPickLabel"),
                //normal move
                new CodeInfo(NormalMove, "NormalMove"),
                new CodeInfo(PrintWaveSpmSlipLabel, "PrintWaveSpmSlipLabel"),
        };

        for (int i = 0; i < mCodeInfo.length; i++) {
            mE2S.put(mCodeInfo[i].mSPType, mCodeInfo[i].mCode);
            mS2E.put(mCodeInfo[i].mCode, mCodeInfo[i].mSPType);
        }
    }

    public String getCode() {
        // Example: Upload_Log.getCode() returns "Upload_Log".
        return mE2S.get(this);
    }

    public static MenuType code2enum(String mCode) {
        // Matching is exact and case-sensitive: "Inbound" gives Inbound, while "inbound" or any
        // unknown code gives null. A null argument makes TreeMap.get throw NullPointerException.
        return mS2E.get(mCode);
    }

    /**
     * Pairs one constant with its code only while the maps are being filled.
     */
    private static class CodeInfo {

        public MenuType mSPType;
        public String mCode;

        public CodeInfo(MenuType mSPType, String mCode) {
            this.mSPType = mSPType;
            this.mCode = mCode;
        }
    }

}
