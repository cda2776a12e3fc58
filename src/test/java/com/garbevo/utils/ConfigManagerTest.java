/*
 * Checks ConfigManager once AppActivity has handed it the activity. The cases are the MD5 device
 * id, the device-info JSON, the SIM country, Play Services and the clipboard. They also cover
 * support mail with and without a mail app, and values kept in the Garbevo preferences.
 * Robolectric's default en-US locale underlies several expected values.
 */
package com.garbevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garbevo.slotsarabiannights.AppActivity;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    /**
     * Pipe-separated fields for writeEmailToSupport; the tests check only that the first starts
     * the subject and the tenth is the recipient.
     */
    private static final String MAIL = "help|subj|uid:|c:|os:|v:|mac:|dev:|id:|support@example.com|sub";

    private static Activity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceIdIsUpperHexMd5OfDeviceParts() throws Exception {
        // With the single manager cleared, the static getter gives an empty string rather than
        // failing.
        AdColonyManagerTest.forget(ConfigManager.class);
        assertEquals("", ConfigManager.getDeviceIDStatic());
        start();
        ConfigManager manager = ConfigManager.getConfigManager();
        // Pseudo id, Android id and MAC address are joined in that order before hashing.
        String parts = manager.getPseudoID() + manager.getAndroidID() + manager.getLocalMacAddress();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(parts.getBytes());
        String id = ConfigManager.getDeviceIDStatic();
        // BigInteger(1, md5) reads the digest as positive, and %032X pads it to 32 upper-case hex
        // digits, keeping leading zeros.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), id);
        assertEquals(id, ConfigManager.getDeviceIDStatic());
    }

    @Test
    public void deviceInfoCarriesDeviceFactsAndStoredAdvertisingId() throws Exception {
        start();
        // The advertising id is read from this stored value, so storing it before building the
        // info is enough.
        ConfigManager.getConfigManager().setNSDefaultValue("kGoogleAdvertisingID", "ad-id");
        JSONObject info = new JSONObject(ConfigManager.getDeviceInfoStatic());
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.VERSION.RELEASE, info.getString("iOSVersion"));
        // US and en come from the default locale while no SIM country is set.
        assertEquals("US", info.getString("countryCode"));
        assertEquals("en", info.getString("currentLanguage"));
        assertEquals(ConfigManager.getConfigManager().getLocalMacAddress(), info.getString("macAddress"));
        assertEquals("android", info.getString("platform"));
        assertEquals("1.0", info.getString("clientVersion"));
        assertEquals("ad-id", info.getString("idfa"));
    }

    @Test
    public void countryCodeComesFromSimWhenItHasOne() {
        Activity activity = start();
        // A lower-case SIM country comes back upper-cased and wins over the locale's US.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
        assertEquals("GB", ConfigManager.getConfigManager().getUserCountryCode());
    }

    @Test
    public void playServicesAreMissingHere() {
        start();
        assertFalse(ConfigManager.isGooglePlayServicesAvailable());
    }

    @Test
    public void textGoesToClipboard() {
        Activity activity = start();
        assertTrue(ConfigManager.addStringToPasteboard("invite code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("invite code", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void supportMailGoesToMailApp() {
        Activity activity = start();
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // Registering a handler for mailto ACTION_SENDTO makes a mail app resolvable, so a mailto
        // intent is sent.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, filter);

        ConfigManager.writeEmailToSupport(MAIL);
        // The started activity is a chooser whose EXTRA_INTENT holds the real mail intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("mailto", mail.getScheme());
        assertTrue(mail.getSchemeSpecificPart().startsWith("support@example.com?subject=help "));
        assertTrue(mail.getSchemeSpecificPart().contains(" - uid:id: c:US os:"));
    }

    @Test
    public void supportMailFallsBackToPlainSend() {
        Activity activity = start();
        // With no mailto handler, the wrapped intent is a plain-text ACTION_SEND addressed through
        // EXTRA_EMAIL.
        ConfigManager.writeEmailToSupport(MAIL);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("support@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(" - uid:id: c:US os:"));
    }

    @Test
    public void storedValuesRoundTripAndNullRemoves() {
        Activity activity = start();
        ConfigManager manager = ConfigManager.getConfigManager();
        manager.setNSDefaultValue("name", "value");
        manager.setNSDefaultInt("count", 7);
        assertEquals("value", manager.getNSDefaultValue("name"));
        assertEquals(7, manager.getNSDefaultInt("count"));
        // Values land in the Garbevo preferences file, so they outlive the manager object.
        assertEquals("value", activity.getSharedPreferences("Garbevo", Context.MODE_PRIVATE).getString("name", null));
        // Setting null removes the key instead of storing a null.
        manager.setNSDefaultValue("name", null);
        assertNull(manager.getNSDefaultValue("name"));
    }
}
