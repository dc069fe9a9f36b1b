/*
 * Wraps the default SharedPreferences behind one process-wide instance and stores every type as a
 * string: ints, longs and booleans are written with String.valueOf and parsed back on read.
 * One-argument string reads with no stored value fall back to a string resource named after the
 * key, so resources can supply defaults. The update code uses it to keep forced-update state, the
 * last notification id and the device id.
 */
package com.minetia.characterCom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesWrapper {
	private SharedPreferences prefs;
	private Context mContext;
	private static PreferencesWrapper preferencesWrapper;;
	private String defPackage;

	
	public PreferencesWrapper(Context context) {
		mContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		defPackage = context.getPackageName();
	}
	/**
	 * PreferenceWrapper对象获取
	 * 
	 * @return PreferenceWrapper
	 */
	public static PreferencesWrapper getInstance(Context context){
    	// The first caller's context is kept for the whole process, and contexts passed later are
    	// ignored.
    	if(preferencesWrapper == null){
    		preferencesWrapper = new PreferencesWrapper(context);
    	}
    	return preferencesWrapper;
    }

	public void setPreferenceStringValue(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only after the value is saved.
		editor.commit();
	}
	public String getPreferenceStringValue(String key ) {
		String value = prefs.getString(key, null);
		
		if(value == null){
			// getIdentifier returns 0 when no string resource has this name, so the value stays
			// null.
			int res = mContext.getResources().getIdentifier(key, "string", defPackage);
			if(res > 0){
				value = mContext.getString(res);
			}
		}
		return value;
	}

	public String getPreferenceStringValue(String key,
			String defaultValue) {

		// Unlike the one-argument form, this does not consult resources.
		return prefs.getString(key, defaultValue);
	}

	public void setPreferenceLongValue(String key, long value) {
		setPreferenceStringValue(key,String.valueOf(value));

	}

	public long getPreferenceLongValue(String key) {
		String value = getPreferenceStringValue(key);
		// A missing value reads as 0; a stored value must parse as a long.
		return value==null?0:Long.valueOf(value);
	}

	public void setPreferenceIntValue(String key, int value) {

		setPreferenceStringValue(key,String.valueOf(value));
	}

	public int getPreferenceIntValue(String key) {
		String value = getPreferenceStringValue(key);
		return value==null?0:Integer.valueOf(value);
	}

	/**
	 * Every caller passes a whole number and reads it back with getPreferenceIntValue, so it is
	 * stored the same way as an int.
	 */
	public void setPreferenceFloatValue(String key, int value) {
		setPreferenceIntValue(key, value);
	}

	/**
	 * Puts the display and practice settings back to the first-run values that the splash writes.
	 * Word position, counters, install and purchase keys are left as they are.
	 */
	public void setDefaultValue() {
		setPreferenceFloatValue("is_simp", 0);
		setPreferenceFloatValue("is_tone", 0);
		setPreferenceFloatValue("last_result", 4);
		setPreferenceFloatValue("max_loop", 10);
		setPreferenceFloatValue("is_loop", 1);
		setPreferenceFloatValue("auto_drop", 1);
		setPreferenceFloatValue("auto_play", 0);
		setPreferenceFloatValue("show_cantonese", 0);
		setPreferenceFloatValue("color_highlight", 0);
		setPreferenceFloatValue("is_shuffle", 1);
		setPreferenceFloatValue("ShowLoop", 1);
		setPreferenceFloatValue("TcScHighlight", 1);
		setPreferenceFloatValue("is_ShowCard", 1);
		setPreferenceFloatValue("is_ShowWhite", 0);
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		setPreferenceStringValue(key, String.valueOf(value));
	}

	public boolean getPreferenceBooleanValue(String key) {
		String value = getPreferenceStringValue(key);
		return value==null?false:Boolean.valueOf(value);
	}
	public int getValueAddOne(String key) {
		int value = getPreferenceIntValue(key);
		// A missing key reads as 0, so the first call stores and returns 1.
		value++;
		setPreferenceIntValue(key, value);;
		return value;
	}
}
