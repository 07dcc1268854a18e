/*
 * Looks up translated caption text by code in a static map that callers can replace, normalizing
 * the code first; the two-argument overload falls back to a caller-supplied default.
 */
package com.obdenix.wms_hht.adc.utils;

import java.util.HashMap;
import java.util.Map;

public class Captions {

    private static Map<String, String> capMap = new HashMap<String, String>();

    private static HashMap<String, HashMap<String, String>> defCapMap = new HashMap<String, HashMap<String, String>>();

    /**
     * Keeps the caller's map object itself, so later changes to that map show up in lookups;
     * passing null makes every lookup return "".
     */
    public static void setCaptionMap(Map<String, String> newCapMap) {
        capMap = newCapMap;
    }

    /**
     * 取多言语
     * @param code 多言语code
     * @return 多言语字符串，找不到时返回空字符串
     */
    public static String getCaption(String code) {
        String strRet = "";
        // A null code becomes "", and every code is uppercased with underscores turned into dots
        // before lookup, e.g. "menu_inbound" is looked up as "MENU.INBOUND".
        String upperCode = code == null ? "" : code.toUpperCase();
        if (capMap != null) {
            upperCode = upperCode.replace("_", ".");
            strRet = capMap.get(upperCode);
            if(strRet == null) {
                strRet = "";
            }
        }

        return strRet;
    }

    /**
     * 多言语如果找不到code的翻译则返回默认消息
     * @param code 多言语的code
     * @param defaultMsg 默认消息
     * @return 多言语内容，如果找不到返回默认消息
     */
    public static String getCaption(String code, String defaultMsg) {
        String strRet = getCaption(code);
        // A stored empty translation is treated like a missing one, so both yield defaultMsg,
        // which may itself be null.
        if(strRet.equals("")) {
            strRet = defaultMsg;
        }
        return strRet;
    }
}
