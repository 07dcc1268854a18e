/*
 * Builds a table, once at class load, from each R.id field's integer value to that field's name by
 * reflection, so a view's id can be turned back into its resource name.
 */
package com.obdenix.wms_hht.adc.utils;

import android.content.res.Resources;
import android.util.SparseArray;

import com.obdenix.wms_hht.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置类
 */
public class Config {
	private static Map<String, String> params = new HashMap<String, String>();

	private static Resources resources = null;

	private static SparseArray<String> viewNames = new SparseArray<String>();
	
	private static String deviceID = "";

	// 通过反射建立 view id 到 view 名称的映射
	static {
		Field[] fields = R.id.class.getDeclaredFields();
		for (Field f : fields) {
			f.setAccessible(true);
			String viewName = f.getName();
			try {
				// getInt(null) reads the static field; a field that is not an int throws, is only
				// logged, and is skipped. If two names share a value, the later put wins.
				int viewID = f.getInt(null);
				viewNames.put(viewID, viewName);
			} catch (IllegalArgumentException e) {
				Logger.i("err", e.toString());
			} catch (IllegalAccessException e) {
				Logger.i("err", e.toString());
			}
		}
	}
	
	public static String getViewNameById(int id) {
		// Returns "" instead of null for any id not found in R.id.
		return viewNames.get(id) == null ? "" : viewNames.get(id);
	}
}
