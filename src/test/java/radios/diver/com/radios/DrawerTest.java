/*
 * Tests the navigation drawer. The burger button opens it, and each menu item starts an activity
 * or shows a dialog, which choose returns as the next started intent. slide stands in for the
 * renderer, calling computeScroll frame by frame so that the drawer's open and close animations
 * finish.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import radios.diver.com.radios.Dialogs.TimerDialog;

/** J13: the drawer. */
public class DrawerTest extends AppTestBase {

    /**
     * Runs the menu item as if tapped, lets the looper work, and returns the intent it started, or
     * null if none was started.
     */
    private Intent choose(int item) throws InterruptedException {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(item, 0);
        run(100);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The renderer's part: the drawer slides as frames are drawn. */
    private static void slide(DrawerLayout drawer) throws InterruptedException {
        // 30 frames of 20 ms each, about 600 ms of the drawer's animation.
        for (int frame = 0; frame < 30; frame++) {
            drawer.computeScroll();
            run(20);
        }
    }

    @Test
    public void drawerItemsOpenPrivacyShareRateAndTimer() throws Exception {
        start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_container);
        main.findViewById(R.id.main_burger).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Privacy opens the url_politica link, and the drawer is closed once the slide after
        // choosing has run.
        assertEquals(string("url_politica"), choose(R.id.nav_privacy).getDataString());
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // The share text carries the package id. Rate opens the store link when nothing blocks it.
        Intent share = choose(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.example.radioapp"));
        assertEquals("market://details?id=com.example.radioapp", choose(R.id.nav_rate).getDataString());
        // The clock item shows a TimerDialog, tagged with an empty string.
        choose(R.id.nav_clock);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("") instanceof TimerDialog);
    }

    @Test
    public void rateOpensTheWebLinkWhenNoStoreIsThere() throws Exception {
        start();
        // With checkActivities on, Robolectric starts only intents that resolve. Just the web URL
        // has a handler here, so rate must fall back to the web link.
        String web = "https://play.google.com/store/apps/details?id=com.example.radioapp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, choose(R.id.nav_rate).getDataString());
    }
}
