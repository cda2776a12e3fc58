/*
 * Checks that AdColonyManager turns ad answers into script calls. A filled request marks an ad
 * available, and showing it rewards the player and then requests the next. An unfilled request
 * marks none available and shows nothing. Nothing happens before the activity exists. Each test
 * first clears the static gManager field by reflection, so one test's manager cannot carry into
 * the next.
 */
package com.garbevo.utils;

import static com.garbevo.slotsarabiannights.AppActivityTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adcolony.sdk.AdColony;
import com.garbevo.slotsarabiannights.AppActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdColonyManagerTest {
    private static final String AVAILABLE = "AdColony.getInstance().setIsAvailable(true);";

    /** Forgets the process's single manager, as in a process that has not created it yet. */
    static void forget(Class<?> manager) throws Exception {
        Field field = manager.getDeclaredField("gManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void newProcess() throws Exception {
        forget(AdColonyManager.class);
    }

    @Test
    public void filledAdIsAvailableAndShowRewardsAndRequestsNext() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AdColonyManager.requestAd();
        assertEquals(List.of(AVAILABLE), scripts());
        AdColonyManager.showAd();
        // The second AVAILABLE comes from the request made after the reward and the close.
        assertEquals(List.of(AVAILABLE, "AdColony.getInstance().onComplete();", AVAILABLE), scripts());
    }

    @Test
    public void unfilledAdIsUnavailableAndShowsNothing() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Configuring only another zone leaves the manager's own zone unserved, so its request
        // goes unfilled.
        AdColony.configure(activity, "YOUR_ADCOLONY_APP_ID", "another zone");
        AdColonyManager.requestAd();
        AdColonyManager.showAd();
        assertEquals(List.of("AdColony.getInstance().setIsAvailable(false);"), scripts());
        assertEquals("zone:YOUR_ADCOLONY_ZONE_ID", ShadowLog.getLogsForTag("AdColony").get(0).msg);
    }

    @Test
    public void nothingBeforeCreate() {
        AdColonyManager.requestAd();
        AdColonyManager.showAd();
        assertTrue(scripts().isEmpty());
    }
}
