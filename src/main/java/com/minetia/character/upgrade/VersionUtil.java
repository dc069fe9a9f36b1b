/*
 * Reads the installed package's version name and code from PackageManager; if the package lookup
 * fails, the name comes back null and the code 0.
 */
package com.minetia.character.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
	public static final String MUST_UPDATE = "mustUpdate";

	public static String getVersionName(Context context) {
		try {
			PackageInfo pi;
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A null name makes UpdateService.versionNameToNum return 0.
		return null;
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo pi;
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
