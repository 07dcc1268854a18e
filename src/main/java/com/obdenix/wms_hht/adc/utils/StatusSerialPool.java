/*
 * Serial-pool statuses with lower-case codes, e.g. IN_WAREHOUSE to "in_warehouse" and SHIPPED_OUT
 * to "shipped_out", stored in two TreeMaps at class load; getCode returns a constant's code.
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.TreeMap;

/**
 * serial pool状态
 *
 */
public enum StatusSerialPool {

    VOID,
    IN_WAREHOUSE,
    PACKED,
    SHIPPED_OUT;

    private static TreeMap<StatusSerialPool, String> mE2S = new TreeMap<StatusSerialPool, String>();
    private static TreeMap<String, StatusSerialPool> mS2E = new TreeMap<String, StatusSerialPool>();
	
	static {
		
		CodeInfo[] mCodeInfo = new CodeInfo[] {
    		new CodeInfo(VOID, "void"),
    		new CodeInfo(IN_WAREHOUSE, "in_warehouse"),
    		new CodeInfo(PACKED, "packed"),
    		new CodeInfo(SHIPPED_OUT, "shipped_out")
        };
	    
		for(int i = 0; i<mCodeInfo.length; i++){
			mE2S.put(mCodeInfo[i].mSPType, mCodeInfo[i].mCode);
	        mS2E.put(mCodeInfo[i].mCode, mCodeInfo[i].mSPType);
	    }
	}

    /**
     * The result is the lower-case code, so it equals "packed" and not the constant name "PACKED".
     */
    public String getCode() {
        return mE2S.get(this);
    }
    
    private static class CodeInfo {
    	public StatusSerialPool mSPType;
    	public String mCode;
    
        public CodeInfo(StatusSerialPool mSPType, String mCode) {
        	this.mSPType = mSPType;
        	this.mCode = mCode;
        }
    }

}
