/*
 * Static helpers that turn any object into a string, double or int with a fallback value, test for
 * empty strings and make random UUID strings. The number converters go through parseNull, so null
 * becomes the empty string, which fails parsing and returns the fallback.
 */
package com.obdenix.Utility;

import java.util.UUID;

public class Func {

    /**
     * Lower-cased os.name system property, read once when the class loads.
     */
    public static final String OS = System.getProperty("os.name").toLowerCase();


    // 空值處理
    public static String parseNull(Object val) {
        return val == null ? "" : String.valueOf(val);
    }

    // 轉回 Double 值
    public static Double toDouble(Object obj) {
        return toDouble(obj, null);
    }

    public static Double toDouble(Object obj, final Number valueIfInvalid) {
        try {
            final String strRet = parseNull(obj);
            return Double.parseDouble(strRet);
        } catch (NumberFormatException e) {
            return valueIfInvalid == null ? null : valueIfInvalid.doubleValue();
        }
    }

    // 轉回 Int 值
    public static Integer toInt(Object obj) {
        return toInt(obj, null);
    }

    public static Integer toInt(Object obj, final Number valueIfInvalid) {
        try {
            final String strRet = parseNull(obj);
            // Parses as a double first so decimal text is accepted, then truncates toward zero:
            // "3.9" gives 3 and "-3.9" gives -3.
            return Double.valueOf(Double.parseDouble(strRet)).intValue();
        } catch (NumberFormatException e) {
            return valueIfInvalid == null ? null : valueIfInvalid.intValue();
        }
    }

    // 檢查空字串
    public static boolean isEmptyStr(String str) {
        return (str == null || str.equals(""));
    }

    // 生成UUID
    public static String getUUID()
    {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    
}
