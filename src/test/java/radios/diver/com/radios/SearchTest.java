/*
 * Opens search from the main screen and builds SearchActivity from the intent that the main screen
 * started. The single banner AdView moves into the search layout and must return to its old parent
 * once search is destroyed. An upper-case query still matches one station, and tapping that result
 * plays it.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import radios.diver.com.radios.Activities.SearchActivity;
import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;

/** J7: search. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchFiltersIgnoringCaseATapPlaysAndBackCloses() throws Exception {
        start();
        run(100);
        // One banner instance is shared between screens; its first parent is kept for the final
        // check.
        AdView banner = VALUES.ADS().getBanner();
        ViewParent home = banner.getParent();
        main.findViewById(R.id.search_btn).performClick();
        // Robolectric does not launch started activities itself, so the test builds one from the
        // captured intent.
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SearchActivity search = controller.get();
        assertSame(search.findViewById(R.id.search_banner), banner.getParent());

        ((EditText) search.findViewById(R.id.search_text)).setText("JAZZ");
        // Lets the filter's posted work run before the adapter is read.
        run(100);
        ListView results = search.findViewById(R.id.radios_list);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Pampa Jazz", ((Radio) results.getAdapter().getItem(0)).Name());
        tap(results, 0);
        until(() -> RadioPlayer.me.IsPlaying());
        assertEquals("Pampa Jazz", RadioPlayer.me.getCurrentRadioPlaying().Name());

        search.findViewById(R.id.search_back).performClick();
        assertTrue(search.isFinishing());
        // Under Robolectric, finish() does not run onDestroy, so destroy is called for the banner
        // to move back.
        controller.destroy();
        assertSame(home, banner.getParent());
    }
}
