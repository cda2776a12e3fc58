/*
 * Returns device facts straight from Build and the default locale, read anew on each call;
 * language and country are the locale's codes, and either can be empty.
 */
package com.garbevo.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Device facts for the game's script and ConfigManager.
 */
public class UtilOthers {

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceCountry() {
		return Locale.getDefault().getCountry();
	}
}
