/*
 * Holds shared string constants grouped in nested classes for inbound rules, process codes, API
 * names and API call types, plus static session values such as warehouse id, owner id and login
 * user that can be set and read anywhere in the app process. Everything here is static, so all
 * callers share one copy, and a value stored through a setter lasts until it is replaced.
 */
package com.obdenix.wms_hht.adc.utils;

import com.obdenix.wms_hht.adc.vo.User;

public class Pubvar {
	// 常量
    public static String FORK = "FORK";

	/**
	 * Each rule key's value is its own field name, e.g. ALLOW_OVER_RECEIPT is
	 * "ALLOW_OVER_RECEIPT".
	 */
	public static class InboundRule {
		public static String ALLOW_OVER_RECEIPT = "ALLOW_OVER_RECEIPT";
		public static String ALLOW_UNPLANNED_ITEM = "ALLOW_UNPLANNED_ITEM";
	}
	
	/**
	 * Process codes use upper case with underscores, unlike PrintProcess codes, e.g. "QUICK_PACK"
	 * here against "QuickPack" there, so the two sets cannot be swapped.
	 */
	public static class ProcessCode {
		public static String ORDER_RECEIPT = "ORDER_RECEIPT";
		public static String RETURN_RECEIPT = "RETURN_RECEIPT";
		public static String OPEN_PICK  = "OPEN_PICK";
		public static String PACK  = "PACK";
		public static String SORT_TO_PACK = "SORT_TO_PACK";
		public static String PICK_BY_WAVE = "PICK_BY_WAVE";
		public static String QUICK_PACK = "QUICK_PACK";
		public static String STOCK_TAKE = "STOCK_TAKE";
		public static String BULK_PICK_BY_WAVE = "BULK_PICK_BY_WAVE";
		public static String NORMAL_MOVE = "NORMAL_MOVE";
	}
	
	/**
	 * Values mix hyphenated ("login-handheld"), camel-case ("waybillLabelling") and plain
	 * lower-case ("fork") forms. String comparison is case-sensitive, so ApiLink.FORK ("fork")
	 * does not equal the outer Pubvar.FORK ("FORK").
	 */
	public static class ApiLink {
		public static String INBOUND = "inbound";
		public static String PICKINGB2B = "pickingb2b";
		public static String PACKINGB2B = "packingb2b";
		
		//Login&Logout
		public static String LOGIN_HHT = "login-handheld";
		public static String AUTHORIZE_HHT = "authorize-hht";
		//Warehouse_changing
		public static String WAREHOUSE = "warehouse";
		//Owner_changing
		public static String OWNER = "owner";
		//printer
		public static String PRINTER = "printer";
		public static String LOGOUT_HHT = "logout-handheld";
        //Fork
        public static String FORK = "fork";
		public static String INVENTORY = "inventory";
        public static String CAPTION = "caption";
		public static String VERSION = "version";
		public static String WAYBILLLABELLING = "waybillLabelling";
		public static String STOCKTAKE = "stocktake";
	}
	
	/**
	 * Each value is its field name in camel case, e.g. POSTQUICKPACK is "postQuickPack". Casing
	 * varies: SCANPO is "scanPo" with a lower-case o, while SCANSO is "scanSO".
	 */
	public static class ApiType {
		public static String LIST = "list";
		public static String SCANSO = "scanSO";
		public static String DROPOST = "dropOST";
		public static String GETITEMIMAGE = "getItemImage";
		public static String CHECKSO = "checkSO";
		public static String SCANPO = "scanPo";
		public static String VALIDITEM = "validItem";
		public static String GETITEMUOMLIST = "getItemUomList";
        public static String VALIDOVERRCP = "validOverRCP";
        public static String PRINTITEMLABEL = "printItemLabel";
		public static String POSTRECEIPT = "postReceipt";
		public static String DROPSUMMARY = "dropSummary";
		public static String PRINTLABEL = "printLabel";
		public static String GETOST = "getOST";
		public static String LISTOTHERLOCATION = "listOtherLocation";
		public static String GETPICKLOCATION = "getPickLocation";
		public static String RELEASEWAVE = "releaseWave";
		public static String WAVELIST = "waveList";
		public static String WAVESCANSO = "waveScanSO";
		public static String WAVEGETPICKLOCATION = "waveGetPickLocation";
		public static String WAVEPRINTLABEL = "wavePrintLabel";
		public static String CHECKWAVE = "checkWave";
		public static String LISTCARTON = "listCarton";
		public static String CLOSECARTON = "closeCarton";
		public static String GETCARTONLIST = "getCartonList";
		public static String VALIDATEPACKITEM = "validatePackItem";
		public static String POSTPACK = "postPack";
		public static String CHECKCARTON = "checkCarton";
		public static String POSTQUICKPACK = "postQuickPack";
		public static String UPDATEWBSTATUS = "updateWBStatus";
		public static String SCANWQ = "scanWQ";
	}
	
	// 变量
	/*** 仓库ID */
	private static String whid = null;
	
	/*** ownerid */
	private static String ownid = null;
	
	private static String soid = null;

	private static String wvid = null;
	
	/***
	 * 取仓库ID
	 * @return 仓库ID
	 */
	public static String getWhid() {
		// Null until setWhid has been called.
		return whid;
	}

	/***
	 * 设置仓库ID
	 * @param whid 仓库ID
	 */
	public static void setWhid(String whid) {
		Pubvar.whid = whid;
	}
	
	/***
	 * 取货主ID
	 * @return 货主ID
	 */
	public static String getOwnid() {
		// Null until setOwnid has been called.
		return ownid;
	}

	/***
	 * 设置货主ID
	 * @param ownid 货主ID
	 */
	public static void setOwnid(String ownid) {
		Pubvar.ownid = ownid;
	}

	private static User loginUser = null;
	
	public static void setLoginUser(User ur) {
        // Keeps the given User reference in place of any earlier one; passing null clears it.
        loginUser = ur;
    }
	
	/**
	 * Starts as "" rather than null like the other id fields.
	 */
	private static String compid = "";
}
