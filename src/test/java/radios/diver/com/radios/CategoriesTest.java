/*
 * Tests the Countries (tab 2) and Genres (tab 3) tabs: categories and their stations sort by shown
 * name, a tap opens a category's station list, and back or a tab change leaves it. openCategory
 * clicks a row built by the adapter and returns the station ListView, which exists only while a
 * category is open.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import radios.diver.com.radios.Adapters.MainPagerAdapter;
import radios.diver.com.radios.Classes.Category;
import radios.diver.com.radios.Classes.Radio;

/** J5: the countries and genres tabs. */
public class CategoriesTest extends AppTestBase {

    private MainPagerAdapter pages() {
        return (MainPagerAdapter) ((ViewPager) main.findViewById(R.id.main_frame)).getAdapter();
    }

    /**
     * The row comes from the adapter's getView and is clicked directly, so the row's own click
     * listener opens the category.
     */
    private ListView openCategory(int tab, int position) throws InterruptedException {
        selectTab(tab);
        ListView categories = page(tab).findViewById(R.id.list_categories);
        categories.getAdapter().getView(position, null, categories).performClick();
        run(100);
        return page(tab).findViewById(R.id.radios_list);
    }

    @Test
    public void countriesListByShownNameAndATapShowsTheirStationsUntilBack() throws Exception {
        start();
        selectTab(2);
        ListView list = page(2).findViewById(R.id.list_categories);
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names += ((Category) list.getAdapter().getItem(i)).ShowName() + ";";
        // Countries are listed by ShowName, including accented names, in the order the stub data
        // yields.
        assertEquals("Argentina;Chile;España;México;United Kingdom;", names);
        View chile = list.getAdapter().getView(1, null, list);
        // Chile's row shows its three stations and the default item drawable.
        assertEquals("(3)", text(chile, R.id.category_count));
        ImageView icon = chile.findViewById(R.id.category_icon);
        assertEquals(R.drawable.item, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ListView stations = openCategory(2, 1);
        assertEquals("Andes FM", ((Radio) stations.getAdapter().getItem(0)).Name());
        assertEquals("Valparaiso Blues", ((Radio) stations.getAdapter().getItem(2)).Name());
        // Opening a category sets insideCategory; back clears it at once, without running the
        // looper.
        assertTrue(pages().Countries().insideCategory());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(pages().Countries().insideCategory());
    }

    @Test
    public void genresAndTheirStationsSortByShownName() throws Exception {
        start();
        // Each genre's ShowName must sort strictly after the one before it, so two equal names
        // would fail.
        for (int i = 1; i < VALUES.genres.size(); i++) {
            assertTrue(VALUES.genres.get(i - 1).ShowName().compareTo(VALUES.genres.get(i).ShowName()) < 0);
        }
        // Genre row 6 lists its stations sorted by name, with Brit Beats first.
        ListView pop = openCategory(3, 6);
        assertEquals("Brit Beats", ((Radio) pop.getAdapter().getItem(0)).Name());
        assertEquals("Yucatan Hits", ((Radio) pop.getAdapter().getItem(2)).Name());
    }

    @Test
    public void leavingTheCountriesTabReleasesItsCategorysPlayers() throws Exception {
        start();
        // A station in an open category holds a player; switching to tab 0 leaves that player
        // null.
        Radio andes = (Radio) openCategory(2, 1).getAdapter().getItem(0);
        assertNotNull(andes.getExoplayer());
        selectTab(0);
        assertNull(andes.getExoplayer());
    }
}
