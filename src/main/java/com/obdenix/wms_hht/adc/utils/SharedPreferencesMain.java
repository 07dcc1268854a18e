/*
 * Names the app's preference groups and pairs each of the 16 constants with a code spelled the
 * same as its name, stored in two TreeMaps built at class load; getCode returns that code, e.g.
 * CAPTIONLIST gives "CAPTIONLIST".
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.TreeMap;

public enum SharedPreferencesMain {

    PROFILE, CAPTIONLIST, BASICLIST, 
    INBOUND, RETURN, 
    PICKINGB2B, PICKINGB2C, PACKINGB2B, SORTTOPACK, QUICKPACK,
    PICKED, WAYBILLLABELLING, STOCKTAKE, BULKPICK, NORMALMOVE,COMMON;

    /**
     * Enums compare by ordinal, so mE2S iterates in declaration order, while mS2E iterates
     * alphabetically by code.
     */
    private static TreeMap<SharedPreferencesMain, String> mE2S = new TreeMap<SharedPreferencesMain, String>();
    private static TreeMap<String, SharedPreferencesMain> mS2E = new TreeMap<String, SharedPreferencesMain>();
	
	static {
		
		// Codes must be unique, because mS2E is keyed by code.
		CodeInfo[] mCodeInfo = new CodeInfo[] {
    		new CodeInfo(PROFILE, "PROFILE"),
    		new CodeInfo(CAPTIONLIST, "CAPTIONLIST"),
    		new CodeInfo(BASICLIST, "BASICLIST"),
    		new CodeInfo(INBOUND, "INBOUND"),
    		new CodeInfo(RETURN, "RETURN"),
    		new CodeInfo(PICKINGB2B, "PICKINGB2B"),
    		new CodeInfo(PICKINGB2C, "PICKINGB2C"),
    		new CodeInfo(PACKINGB2B, "PACKINGB2B"),
    		new CodeInfo(SORTTOPACK, "SORTTOPACK"),
    		new CodeInfo(QUICKPACK, "QUICKPACK"),
    		new CodeInfo(PICKED, "PICKED"),
    		new CodeInfo(WAYBILLLABELLING, "WAYBILLLABELLING"),
    		new CodeInfo(STOCKTAKE, "STOCKTAKE"),
    		new CodeInfo(BULKPICK, "BULKPICK"),
    		new CodeInfo(NORMALMOVE, "NORMALMOVE"),
    		new CodeInfo(COMMON , "COMMON")
        };
	    
		// Both maps are filled from the same pair, so each constant's entry in mE2S and its
		// reverse entry in mS2E stay in step.
		for(int i = 0; i<mCodeInfo.length; i++){
			mE2S.put(mCodeInfo[i].mSPType, mCodeInfo[i].mCode);
	        mS2E.put(mCodeInfo[i].mCode, mCodeInfo[i].mSPType);
	    }
	}

    /**
     * Returns null for a constant with no entry in the table; all 16 constants currently have one.
     */
    public String getCode() {
        return mE2S.get(this);
    }
    
    private static class CodeInfo {
    	public SharedPreferencesMain mSPType;
    	public String mCode;
    
        public CodeInfo(SharedPreferencesMain mSPType, String mCode) {
        	this.mSPType = mSPType;
        	this.mCode = mCode;
        }
    }
}
