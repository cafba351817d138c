/*
 * Tests the main screen's tabs, pager and ads. Tabs and pager follow each other in both
 * directions, and the one banner AdView moves into the current page's container. Interstitial
 * timing is checked by watching for the interstitial object to be replaced, starting from the
 * nowInterstitial value of 1 set in newProcess. The last test starts a second MainActivity with no
 * stations and expects the connection-error dialog.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Dialogs.MsgDialog;

/** J2: the main screen's tabs, pager, banner and interstitial. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsAndPagerMoveTogetherAndTheBannerFollowsThePage() throws Exception {
        start();
        run(100);
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        ViewPager pager = main.findViewById(R.id.main_frame);
        assertEquals("Listen", tabs.getTabAt(0).getText());
        assertEquals("Favorites", tabs.getTabAt(4).getText());
        // A single banner AdView is shared; its parent shows which page holds it.
        AdView banner = VALUES.ADS().getBanner();
        assertSame(page(0).findViewById(R.id.main_radio_banner), banner.getParent());

        pager.setCurrentItem(2);
        run(100);
        assertEquals(2, tabs.getSelectedTabPosition());
        tabs.getTabAt(1).select();
        run(100);
        assertEquals(1, pager.getCurrentItem());
        assertSame(page(1).findViewById(R.id.radiolist_banner), banner.getParent());
    }

    @Test
    public void anInterstitialShowsEveryThirdPageChange() throws Exception {
        start();
        ViewPager pager = main.findViewById(R.id.main_frame);
        // A replaced interstitial counts as shown. Starting from 1, the second page change shows
        // one; the next two changes (to 3 and to 4, made without running in between) do not, and
        // the third (back to 3) shows another.
        InterstitialAd first = VALUES.ADS().getInterstitial();
        pager.setCurrentItem(1);
        run(100);
        assertSame(first, VALUES.ADS().getInterstitial());
        pager.setCurrentItem(2);
        run(100);
        InterstitialAd next = VALUES.ADS().getInterstitial();
        assertNotSame("shown and replaced", first, next);
        pager.setCurrentItem(3);
        pager.setCurrentItem(4);
        run(100);
        assertSame(next, VALUES.ADS().getInterstitial());
        pager.setCurrentItem(3);
        run(100);
        assertNotSame(next, VALUES.ADS().getInterstitial());
    }

    @Test
    public void anEmptyStationListShowsTheConnectionError() throws Exception {
        start();
        // With the station list empty, a newly built MainActivity shows a MsgDialog tagged with an
        // empty string that carries the connection_error text.
        VALUES.radios.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(100);
        MsgDialog dialog = (MsgDialog) again.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(string("connection_error"), text(dialog.getView(), R.id.dialog_msg));
    }
}
