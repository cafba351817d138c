/*
 * Calls VALUES helpers directly after start(). GenerateSet splits the genres into three sets of 4,
 * … and 3, one genre into one set and eight into two. setVolume and getVolume round-trip 5, and
 * the first more-apps icon is loaded in the background.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import radios.diver.com.radios.Classes.CategorySet;

/** J17: the VALUES calls that no screen uses yet. */
public class ValuesTest extends AppTestBase {

    @Test
    public void categorySetsVolumeAndTheMoreAppsIcon() throws Exception {
        start();
        ArrayList<CategorySet> sets = VALUES.GenerateSet(VALUES.genres);
        assertEquals(3, sets.size());
        assertEquals(4, sets.get(0).Count());
        assertEquals(3, sets.get(2).Count());
        assertEquals(1, VALUES.GenerateSet(new ArrayList<>(VALUES.genres.subList(0, 1))).size());
        assertEquals(2, VALUES.GenerateSet(new ArrayList<>(VALUES.genres.subList(0, 8))).size());

        VALUES.setVolume(main, 5);
        assertEquals(5, VALUES.getVolume(main));
        until(() -> VALUES.moreApps.get(0).image != null);
    }
}
