/*
 * Passes debug messages straight through to Android's Log.d with the given tag.
 */
package com.lanmetra.util;

import android.util.Log;

public class LogUtil {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
