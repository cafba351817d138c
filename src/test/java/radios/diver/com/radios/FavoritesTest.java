/*
 * Tests favourites: the big player's heart stores a station both in VALUES.favorites and in the
 * favorites table, the Favorites tab lists them by name, and a simulated restart reloads them from
 * the database. The rows helper counts table rows for one station ID.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.galdenex.apps.appbase.APPVALUES;

import org.junit.Test;

import radios.diver.com.radios.Classes.Radio;

/** J6: favourites. */
public class FavoritesTest extends AppTestBase {

    /**
     * The ID is concatenated unquoted into the SQL.
     */
    private static int rows(String id) {
        return APPVALUES.getDb().getquery("SELECT * FROM favorites WHERE ID = " + id).getCount();
    }

    @Test
    public void theBigPlayersHeartKeepsAFavouriteThatTheTabListsAndARestartKeeps() throws Exception {
        start();
        play("Tango Uno");
        openBigPlayer();
        main.findViewById(R.id.player_heart).performClick();
        assertEquals(1, VALUES.favorites.size());
        // Tango Uno has ID 4 in the stub data, and its row was written right away.
        assertEquals(1, rows("4"));
        main.findViewById(R.id.player_close).performClick();
        selectTab(4);
        ListView favorites = page(4).findViewById(R.id.radios_list);
        assertEquals("Tango Uno", ((Radio) favorites.getAdapter().getItem(0)).Name());

        // newProcess resets the static state, so the favourite seen after start was read back from
        // the database.
        newProcess();
        start();
        assertEquals("Tango Uno", VALUES.favorites.get(0).Name());
    }

    @Test
    public void favouritesSortByNameAndOneUnfavouritedInTheTabLeavesIt() throws Exception {
        start();
        // Favourites are switched on in reverse name order; the list must still begin with Andes
        // FM.
        station("Zocalo Noticias").SwitchFavorite();
        station("Andes FM").SwitchFavorite();
        assertEquals("Andes FM", VALUES.favorites.get(0).Name());
        selectTab(4);
        ListView favorites = page(4).findViewById(R.id.radios_list);
        View row = favorites.getAdapter().getView(0, null, favorites);
        // Tapping Andes FM's heart in the tab removes its row from the list and from the table (ID
        // 2), leaving Zocalo Noticias.
        assertEquals(2, favorites.getChildCount());
        row.findViewById(R.id.radio_heart).performClick();
        run(100);
        assertEquals(1, favorites.getChildCount());
        assertEquals("Zocalo Noticias", ((Radio) favorites.getAdapter().getItem(0)).Name());
        assertEquals(0, rows("2"));
    }
}
