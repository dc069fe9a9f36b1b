/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): sends nothing anywhere;
 * when logging is enabled it only writes the calls to android.util.Log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled = true;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void init(Context context, String apiKey) {
		log("init");
	}

	public static void onStartSession(Context context, String apiKey) {
		log("onStartSession");
	}

	public static void onEndSession(Context context) {
		log("onEndSession");
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.d(TAG, message);
		}
	}
}
