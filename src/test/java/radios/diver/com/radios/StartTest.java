/*
 * Checks the way in through the splash. After start(), the RadioPlayer service request is queued
 * and VALUES holds the stations, main station, policy, more-apps list and countries from the local
 * API. A splash built offline toasts no_internet and opens MainActivity only once both its loading
 * and its timer are done, finishing itself so back cannot return to it.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Activities.SplashActivity;
import radios.diver.com.radios.Classes.RadioPlayer;

/** J1: the splash loads the stations and the generic API, then opens the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void splashLoadsEverythingThenOpensMain() throws Exception {
        start();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RadioPlayer.class.getName(), service.getComponent().getClassName());
        assertEquals(23, VALUES.radios.size());
        assertEquals("Radio Cordillera", VALUES.mainRadio.Name());
        assertTrue(VALUES.getPolicy().contains("device only.\n\nNo personal data"));
        assertEquals("Other app", VALUES.moreApps.get(0).Title);
        assertEquals(5, VALUES.countries.size());
        // The static MainActivity.me points at the same activity that the test drives.
        assertTrue(main == MainActivity.me);
    }

    @Test
    public void offlineShowsNoInternetAndSplashWaitsForTimerAndLoading() throws Exception {
        // Must be set before the splash is built so that its first check sees no connection.
        AppStart.setWifi(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(string("no_internet"), toast());
        // After 500 ms, loading is reported done, but the timer has not yet run, so nothing opens.
        run(500);
        splash.finishLoading(true);
        assertNull("loading alone", shadowOf(splash).getNextStartedActivity());
        // After another 1000 ms (1500 in all) the timer has also run and MainActivity is started.
        run(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue("back does not return to the splash", splash.isFinishing());
    }
}
