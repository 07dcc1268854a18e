/*
 * Lists print flows and, at class load, pairs each of the 13 constants with a camel-case code in
 * two TreeMaps, one for each direction; getCode returns a constant's code, e.g. M2REPRINTITEMLABEL
 * gives "M2ReprintItemLabel".
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.TreeMap;

/**
 * 打印的流程
 *
 */
public enum PrintProcess {

    INBOUNDRECEIPT, RETURNRECEIPT, M2REPRINTITEMLABEL, STANDARDPICK, WAVEPICK, M2REPRINTSHIPMENTSLIP, STANDARDPACK, QUICKPACK, M2CARTONLABEL,
    BULKPICK, M2BULKPICKLABEL,WAYBILLLABELLING, M2WAYBILLLABELLING;

    /**
     * Both maps are created by these initializers before the static block below fills them,
     * because static initializers run in the order written.
     */
    private static TreeMap<PrintProcess, String> mE2S = new TreeMap<PrintProcess, String>();
    private static TreeMap<String, PrintProcess> mS2E = new TreeMap<String, PrintProcess>();
	
	static {
		
		// Codes differ from the constant spelling, e.g. BULKPICK gives "BulkPick" and
		// WAYBILLLABELLING gives "WaybillLabelling", so compare against the code, not name().
		CodeInfo[] mInfo = new CodeInfo[] {
    		new CodeInfo(INBOUNDRECEIPT, "InboundReceipt"),
            new CodeInfo(RETURNRECEIPT,"ReturnReceipt"),
            new CodeInfo(M2REPRINTITEMLABEL,"M2ReprintItemLabel"),
            new CodeInfo(STANDARDPICK,"StandardPick"),
            new CodeInfo(WAVEPICK, "WavePick"),
    		new CodeInfo(M2REPRINTSHIPMENTSLIP,"M2ReprintShipmentSlip"),
            new CodeInfo(STANDARDPACK, "StandardPack"),
    		new CodeInfo(QUICKPACK, "QuickPack"),
    		new CodeInfo(M2CARTONLABEL,"M2CartonLabel"),
            new CodeInfo(BULKPICK, "BulkPick"),
            new CodeInfo(M2BULKPICKLABEL, "M2BulkPickLabel"),
            new CodeInfo(WAYBILLLABELLING, "WaybillLabelling"),
            new CodeInfo(M2WAYBILLLABELLING, "M2WaybillLabelling")
        };
	    
		for(int i = 0; i<mInfo.length; i++){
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
    	public PrintProcess mStatusInv;
    	public String mCode;
    
        public CodeInfo(PrintProcess mSPType, String mCode) {
        	this.mStatusInv = mSPType;
        	this.mCode = mCode;
        }
    }
}
