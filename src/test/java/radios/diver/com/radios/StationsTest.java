/*
 * Covers the listen tab's main-station button and the stations tab. The button toggles playback of
 * VALUES.mainRadio and swaps its icon between stop_circle and play_circle. The list keeps API
 * order, loads ten stations at a time and grows when its end comes into view. Each station's
 * player is created for rows near the visible ones and released once they scroll out of range,
 * except for the station that is paused.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;

/** J3 and J4: the listen tab's main station and the stations tab. */
public class StationsTest extends AppTestBase {

    @Test
    public void theMainStationsButtonStartsAndStopsIt() throws Exception {
        start();
        View listen = page(0);
        assertEquals("Radio Cordillera", text(listen, R.id.main_name));
        ImageView play = listen.findViewById(R.id.main_radio_play);
        play.performClick();
        until(() -> RadioPlayer.me.IsPlaying());
        assertSame(VALUES.mainRadio, RadioPlayer.me.getCurrentRadioPlaying());
        assertEquals(R.drawable.stop_circle, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(false, RadioPlayer.me.IsPlaying());
        assertEquals(R.drawable.play_circle, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stationsShowInApiOrderTenAtATimeAndATapPlays() throws Exception {
        start();
        selectTab(1);
        ListView list = page(1).findViewById(R.id.radios_list);
        // The phone shows nine rows, so the end of the first ten is in sight and ten more came.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Radio Cordillera", ((Radio) list.getAdapter().getItem(0)).Name());
        // Row 9 is the last of the first ten, so the API order holds up to the page's end.
        assertEquals("Brit Beats", ((Radio) list.getAdapter().getItem(9)).Name());
        tap(list, 2);
        until(() -> RadioPlayer.me.IsPlaying());
        assertEquals("Pampa Jazz", RadioPlayer.me.getCurrentRadioPlaying().Name());
    }

    @Test
    public void theListGrowsByTenAtItsEndAndPlayersFollowTheVisibleRows() throws Exception {
        start();
        selectTab(1);
        ListView list = page(1).findViewById(R.id.radios_list);
        int last = list.getLastVisiblePosition();
        // The last visible row has a player, but the row PRELOAD_RANGE + 1 beyond it, just outside
        // the range, has none.
        assertNotNull(VALUES.radios.get(last).getExoplayer());
        assertNull(VALUES.radios.get(last + VALUES.PRELOAD_RANGE + 1).getExoplayer());
        tap(list, 5);
        until(() -> RadioPlayer.me.IsPlaying());
        // Paused, not stopped, so that row 5 keeps its player after it scrolls away.
        RadioPlayer.me.Pause();
        // Selecting row 19 brings the end of the 20 loaded rows into view, so the remaining 3 of
        // the 23 stations load.
        list.setSelection(19);
        run(200);
        assertEquals(23, list.getAdapter().getCount());
        // Row 0 is now far above the visible rows, so its player is gone.
        assertNull("released above", VALUES.radios.get(0).getExoplayer());
        assertNotNull("the paused station keeps its player", VALUES.radios.get(5).getExoplayer());
        RadioPlayer.me.Resume();
        // Resume plays through the player kept on row 5.
        assertTrue(VALUES.radios.get(5).getExoplayer().isPlaying());
    }
}
