/*
 * Gathers device, locale, package and advertising-ID details for the game and keeps small values
 * in shared preferences. getConfigManager creates a single instance lazily. setContext must supply
 * its Activity before most instance methods work, since they reach system services and preferences
 * through it. Several static helpers return an empty string or false while no instance exists.
 * getDeviceInfo packs these values into one JSON string, getDeviceID hashes some of them into a
 * fixed-length ID, and writeEmailToSupport builds a support email from them. The advertising ID is
 * cached in memory and in preferences, and a background thread fetches it when neither has it.
 */
package com.garbevo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ConfigManager {

	/**
	 * When true, logErrorInfo and logException write to the log and getPackageVersion appends "D".
	 */
	public static Boolean DEBUG_MODE = false;

	private static ConfigManager gManager=null;

	/**
	 * Lets only one background advertising-ID fetch run at a time.
	 */
	final AtomicBoolean isGetingAdID = new AtomicBoolean(false);//是否正在获取广告ID
	/**
	 * In-memory copy of the advertising ID, where empty means not yet known. The fetch thread
	 * writes it and getIDFA reads it.
	 */
	private String googleAdID = "";
	public static ConfigManager getConfigManager() {
		if(gManager==null)
		{
			gManager = new ConfigManager();
		}
		return gManager;
	}

	public ConfigManager() {

	}
	private Activity context = null;

	public static String getDeviceIDStatic() {
		if(gManager!=null)
			return gManager.getDeviceID();
		return "";
	}

	public static String getDeviceInfoStatic() {
		if(gManager!=null)
			return gManager.getDeviceInfo();
		return "";
	}

	/**
	 * gManager is used without a check, so getConfigManager must already have created the
	 * instance. Any status other than SUCCESS gives false.
	 */
	public static boolean isGooglePlayServicesAvailable() {
		boolean flag = true;
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		Activity context = gManager.getContext();
		int result = googleAPI.isGooglePlayServicesAvailable(context);
		if (result != ConnectionResult.SUCCESS) {
			flag = false;
		}	
		return flag;	
	}

	/**
	 * If anything throws, the fields added before it are kept and the rest are left out.
	 * "iOSVersion" carries the Android OS version, and "idfa" carries the advertising ID.
	 */
	public String getDeviceInfo()
	{
		JSONObject info = new JSONObject();
		try {
			info.put("deviceModel", UtilOthers.getDeviceModel());
			info.put("brand", UtilOthers.getDeviceBrand());
			info.put("iOSVersion", UtilOthers.getOSVersion());
			info.put("countryCode", getUserCountryCode());
			info.put("currentLanguage",UtilOthers.getDeviceLanguage());
			info.put("macAddress", getLocalMacAddress());
			info.put("platform", "android");
			info.put("clientVersion", getPackageVersion());
			info.put("idfa",getIDFA());
		} catch (Exception e) {
		}
		return info.toString();
	}



	public String getUserCountryCode()
	{
		String code = null;

		try{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
			// Locale.US keeps upper-casing independent of the device locale. Without a SIM country
			// (empty, or this throws) the device's country is used below.
			code = tm.getSimCountryIso().toUpperCase(Locale.US);
			logErrorInfo("getUserCountryCode ok from TelephonyManager:"+code);
		}catch(Exception e){}

		if (code==null || code.length()==0) {
			code = UtilOthers.getDeviceCountry();
		}
		return code;
	}



	/**
	 * Builds a 15-digit string: "35", then one digit per build field, each the field's length
	 * modulo 10, with "1" inserted after the second field. Example: BRAND "google" has length 6
	 * and adds the digit 6. Devices whose build fields have equal lengths get the same value.
	 */
	public String getPseudoID() {
		String devID = "35" + 
				Build.BOARD.length()%10 +
				Build.BRAND.length()%10 + 
				"1" + 
				Build.DEVICE.length()%10 +
				Build.DISPLAY.length()%10 + 
				Build.HOST.length()%10 +
				Build.ID.length()%10 + 
				Build.MANUFACTURER.length()%10 +
				Build.MODEL.length()%10 +
				Build.PRODUCT.length()%10 + 
				Build.TAGS.length()%10 + 
				Build.TYPE.length()%10 + 
				Build.USER.length()%10;
		return devID;
	}

	/**
	 * Returns "" when the setting is absent or the lookup throws, which includes the case where no
	 * context is set.
	 */
	public String getAndroidID()
	{
		String androidID = null;
		try{
			androidID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID); 
		}catch(Exception e){}

		if (androidID==null) {
			androidID = "";
		}
		return androidID;
	}

	/**
	 * Falls back to "" in the same way as getAndroidID, for example with a null context.
	 */
	public String getLocalMacAddress() {
		String macAddress = null;
		try{
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		}catch(Exception e){}

		if (macAddress==null) {
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * Joins the pseudo ID, Android ID and MAC address in that order and hashes them with MD5. The
	 * 16 digest bytes become 32 upper-case hex digits. The same inputs always give the same ID,
	 * and an empty Android ID or MAC address only shortens the input.
	 */
	public String getDeviceID() {

		String origID = getPseudoID() + getAndroidID() + getLocalMacAddress();

		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}		
		m.update(origID.getBytes(),0,origID.length());
		byte p_md5Data[] = m.digest();
		String uniqueID="";
		for(int i=0;i<p_md5Data.length;i++) {
			// The 0xFF mask turns a negative byte such as -13 into 243, so toHexString gives "f3"
			// and not a sign-extended value. A byte of 10 gives "0" + "a", which becomes "0A"
			// after upper-casing.
			int b =  (0xFF & p_md5Data[i]);
			// 若生成的16进制字节数小于0x10，那么在前面补0
			if (b <= 0xF) {
				uniqueID += "0";
			}
			uniqueID += Integer.toHexString(b);
		}
		return uniqueID.toUpperCase();

	}

	/**
	 * Checks memory first, then the stored preference, and only then starts a fetch. The fetch
	 * runs asynchronously, so the call that starts it returns the current googleAdID, normally "".
	 * Once the fetch has stored the ID, later calls get it from memory or preferences.
	 */
	public String getIDFA() {
		String adid;//广告id
		if(googleAdID!=null && googleAdID.length()>0){//内存中拿到ID
			adid = googleAdID;
		}else{//内存无数据,看本地是否有ID保存
			adid = this.getNSDefaultValue("kGoogleAdvertisingID");
			if(adid!=null && adid.length()>0){//本地有就用本地ID
				googleAdID = adid;
			}else{//没有，去获取
				if(context==null){//没有context
					adid = "";
				}else{//后台线程获取
					new Thread(){
						@Override
						public void run() {
							// A thread that finds a fetch in progress does not fetch, and only
							// the fetching thread clears the flag.
							final boolean fetching = isGetingAdID.compareAndSet(false, true);
							try {
								if(fetching){
									AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
									final String id = adInfo.getId();
									final boolean isLAT = adInfo.isLimitAdTrackingEnabled();
									setNSDefaultValue("kGoogleAdvertisingID", id);
									setNSDefaultInt("kGoogleAdvertisingLT", isLAT?1:0);
									googleAdID=id;
                    				Log.i("getgoogleadid","success adid="+googleAdID);
								}
							} catch (GooglePlayServicesNotAvailableException e) {
								e.printStackTrace();
								// A failed fetch leaves the ID empty and stores nothing, so the
								// next getIDFA call starts another fetch.
								googleAdID="";
							}catch (Exception e){
								e.printStackTrace();
								googleAdID="";
							}
							if(fetching){
								isGetingAdID.set(false);
							}

						}
					}.start();
					adid = googleAdID!=null?googleAdID:"";
				}
			}
		}

		return adid;
	}


	/**
	 * Returns versionName, or null when there is no context. With DEBUG_MODE on, "D" is appended,
	 * so "1.2" becomes "1.2D".
	 */
	public String getPackageVersion() {
		if (context==null) {
			return null;
		}
		String ver = null;
		try{
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			ver = info.versionName;
		}catch(Exception e)
		{
			logException(e);
		}

		if (DEBUG_MODE) {
			ver +="D";
		}
		return ver;
	}

	@SuppressLint("NewApi")
	public static boolean addStringToPasteboard(final String content) {
		boolean done = false;
		if(gManager!=null)
		{
			final Activity context = gManager.getContext();
			context.runOnUiThread(new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {	
					try {
						ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(content);
					} catch (Exception e) {
					}
				}
			});
			done = true;
		}		
		return done;
	}


	/**
	 * Splits text on '|' and needs at least eleven fields, because fewer make an index throw.
	 * Field 0 starts the mail title and field 9 is the only recipient. The other fields used go
	 * into the subject, each one followed by a value read here; for example, field 3 is followed
	 * by the user country code.
	 */
	public static  void writeEmailToSupport(String text)
	{
		if(gManager!=null)
		{
			Activity context = gManager.getContext();

			String strArray[] = text.split("\\|");


			String strHelp = strArray[0];
			String snSubject = strArray[1];
			String snUid = strArray[2];
			String snCountry = strArray[3];
			String snOS = strArray[4];
			String snVer = strArray[5];
			String snMac = strArray[6];
			String snDev = strArray[7];
			String snID = strArray[8];
			String emailAddress = strArray[9];
			String snSubVer = strArray[10];

			String mailTitle = strHelp+" Slots Arabian Nights";
			String title =  mailTitle+" - "+snUid+snID+" "+snCountry+gManager.getUserCountryCode()+" "+snOS+UtilOthers.getOSVersion()+" "+snVer+gManager.getPlatformFlag()+"_"+gManager.getPackageVersion()+" "+ snSubVer+" "+snMac+gManager.getLocalMacAddress()+" "+snDev+UtilOthers.getDeviceModel()+" brand:"+UtilOthers.getDeviceBrand();
			String[] recipients = new String[] { emailAddress };
			final String dialogTitle = "Send Email";
			String body = "";


			Intent send = new Intent(Intent.ACTION_SENDTO);
			String uriText =  "mailto:" + Uri.encode(recipients[0]) + 
					"?subject=" + Uri.encode(title) + 
					"&body=" + Uri.encode(body);
			Uri uri = Uri.parse(uriText);

			send.setData(uri);
			// If some app handles the mailto SENDTO intent, it goes through the chooser. Otherwise
			// the chooser gets a text/plain SEND carrying the address, subject and empty body.
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(send, 0);
			if (!resolveInfos.isEmpty())
				context.startActivity(Intent.createChooser(send, dialogTitle));
			else{
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
				mailIntent.putExtra(Intent.EXTRA_TEXT, body);
				mailIntent.setType("text/plain");
				context.startActivity(Intent.createChooser(mailIntent, dialogTitle));
			}
		}

	}

	public String getPlatformFlag(){
		return "google";
	}

	public void logErrorInfo(String msg) {
		if (DEBUG_MODE) {
			Log.d(getPackageID(), msg);
		}
	}
	public void logException(Exception ex) {
		if (DEBUG_MODE) {
			Log.e(getPackageID(), "Got Exception", ex);
		}
	}

	/**
	 * Returns null for a null or absent key, while getNSDefaultInt returns 0 in both cases.
	 */
	public String getNSDefaultValue(String key) {
		if(key==null) return null;
		// All keys live in the private "Garbevo" preferences file. The getters need a context; the
		// setters return silently without one.
		SharedPreferences sharedPref = context.getSharedPreferences(
				"Garbevo", Context.MODE_PRIVATE);
		return sharedPref.getString(key, null);
	}

	public int getNSDefaultInt(String key) {
		if(key==null) return 0;
		SharedPreferences sharedPref = context.getSharedPreferences(
				"Garbevo", Context.MODE_PRIVATE);
		return sharedPref.getInt(key, 0);
	}

	public void setNSDefaultValue(String key, String val) {
		if(key==null || context==null) return;
		SharedPreferences sharedPref = context.getSharedPreferences(
				"Garbevo", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();		
		// A null value removes the key, so getNSDefaultValue later returns null for it.
		if (val==null) {
			editor.remove(key);
		}else{
			editor.putString(key, val);
		}
		editor.commit();
	}
	public void setNSDefaultInt(String key, int val) {
		if(key==null || context==null) return;
		SharedPreferences sharedPref = context.getSharedPreferences(
				"Garbevo", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	public String getPackageID() {
		return context==null?"":context.getPackageName();
	}

	/**
	 * AppActivity.onCreate calls this right after getConfigManager. The methods that use the
	 * context depend on it.
	 */
	public void setContext(Activity ct)
	{
		context = ct;
	}

	public Activity getContext()
	{
		return context;
	}
}
