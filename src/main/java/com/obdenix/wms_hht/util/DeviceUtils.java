/*
 * Returns the platform ANDROID_ID from Settings.Secure, which setRequestObjectGeneral sends as the
 * device id.
 */
package com.obdenix.wms_hht.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
