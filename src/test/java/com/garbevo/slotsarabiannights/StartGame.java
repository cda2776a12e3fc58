/*
 * With no link property it builds a launcher intent, otherwise an ACTION_VIEW intent for the link.
 * Calling handleActivityIntent and then idling the main looper lets a held launch link reach the
 * script. Every posted script then runs, and so is printed, before the test ends.
 */
package com.garbevo.slotsarabiannights;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game in its Android host here, as a launcher does, and prints the log, so the scripts
 * the game is asked to run show. Not part of the default test run:
 * mvn -q test -Dtest=StartGame [-Dlink=gamelink://open?my_data=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        // Set before launch, so lines logged during setup are printed too.
        ShadowLog.stream = System.out;
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        // as the game's script does once loaded
        AppActivity.handleActivityIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
