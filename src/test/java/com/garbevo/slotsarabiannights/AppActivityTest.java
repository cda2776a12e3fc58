/*
 * Drives AppActivity under Robolectric and checks which scripts it asks the game to run, reading
 * them back from the bridge's log. The tests cover several cases. A link in the starting intent
 * waits until the script calls handleActivityIntent, while later links run at once. The back key
 * opens an exit dialog that saves before the process ends. Alerts can be driven from the script,
 * and the device language is reported.
 */
package com.garbevo.slotsarabiannights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garbevo.utils.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The scripts evaluated so far, once what was posted to the GL (here the main) thread has run. */
    public static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        // Logs build up over a test, so each call returns every script since the test began, not
        // only new ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    private static ActivityController<AppActivity> start(String link) {
        // setup takes the activity through create, start and resume, so onCreate has seen the link
        // before any test step.
        return Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    @Test
    public void startShowsEngineSurfaceKeepsScreenOnAndHandsActivityToConfig() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertSame(activity, ConfigManager.getConfigManager().getContext());
    }

    @Test
    public void launchLinkIsQueuedWhenScriptAsks() {
        // my_data decodes to a "b"; the expected script holds it form-encoded, space as + and
        // quotes as %22, so it fits inside a script string literal, and x=1 is dropped.
        start("gamelink://open?x=1&my_data=a%20%22b%22");
        // Nothing runs at launch; the link is held until the script asks for it.
        assertTrue(scripts().isEmpty());
        AppActivity.handleActivityIntent();
        assertEquals(List.of("UtilsPlatform.addExternalCommand(\"a+%22b%22\");"), scripts());
    }

    @Test
    public void linkWhileRunningRunsWholeQuery() {
        // Links arriving later go straight to runExternalCommand with the whole query encoded, so
        // x=1&y=2 becomes x%3D1%26y%3D2; a link with no query gives an empty string.
        start("gamelink://open").newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamelink://open?x=1&y=2")))
                .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamelink://open")));
        assertEquals(List.of("UtilsPlatform.runExternalCommand(\"x%3D1%26y%3D2\");",
                "UtilsPlatform.runExternalCommand(\"\");"), scripts());
    }

    @Test
    public void backKeyAsksOnceThenSavesAndExitsOnSure() {
        AppActivity activity = start("gamelink://open").get();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("System Alert!", shadowOf(dialog).getTitle().toString());
        // Repeat count 1 marks a held key; it must not open a second dialog, so the latest dialog
        // stays the same.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the click, not yet the save it posts
        // The kill is still pending here and runs only after the posted save, so data is saved
        // before the process ends.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(List.of("UtilsPlatform.saveGameData();"), scripts());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyCancelKeepsGame() {
        AppActivity activity = start("gamelink://open").get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(scripts().isEmpty());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());
        // Exactly one entry under the alertdialog tag is expected across the press and the cancel.
        assertEquals(1, ShadowLog.getLogsForTag("alertdialog").size());
    }

    @Test
    public void scriptAlertShowsTitleMessageAndIcon() {
        start("gamelink://open");
        // The call returns its own name at once; the dialog appears only after the looper idles.
        assertEquals("showAlertDialog", AppActivity.showAlertDialog("Title", "Message"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Title", dialog.getTitle().toString());
        assertEquals("Message", dialog.getMessage().toString());
        assertEquals(R.drawable.icon, dialog.getIconId());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void deviceLanguageIsTheDevices() {
        start("gamelink://open");
        // With an empty argument, the device's own language comes back.
        assertEquals("fr", AppActivity.getDeviceLanguage(""));
    }
}
