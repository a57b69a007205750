package com.share.the.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSavedOptions {	
	
	/**
	 * Get from application preferences the "first time" flag (false if missing or on error)
	 */
	public static boolean getThisIsFirstTime(Context ctx) {
		boolean thisIsFirstTime = false;
		try{
			SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			// The key must match the one used in the setter; a missing key reads as false.
			thisIsFirstTime = sPrefs.getBoolean("thisIsFirstTime", false);
			return thisIsFirstTime;
		}catch (Exception e) {
			e.printStackTrace();
			return thisIsFirstTime;
		}
	}

	/**
	 * Save the "first time" flag in application preferences
	 */
	public static void setThisIsFirstTime(Context ctx, boolean thisIsFirstTime) {
		try{
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = sPrefs.edit();
		// commit writes synchronously, so a following read sees the new value; a failure is only
		// printed, never reported to the caller.
		editor.putBoolean("thisIsFirstTime", thisIsFirstTime).commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
