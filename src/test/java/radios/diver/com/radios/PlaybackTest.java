/*
 * Starts stations from the stations list or straight through RadioPlayer and checks what follows.
 * A tap shows the mini player with the station name and a pause icon and preloads neighbouring
 * stations, a stream the server answers with 404 gives a toast, next and prev wrap at the list
 * ends, and the stream's ICY title or its absence reaches the metadata view.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import radios.diver.com.radios.Classes.RadioPlayer;

/** J8 and J9: playing a station, the mini player and the now-playing title. */
public class PlaybackTest extends AppTestBase {

    @Test
    public void aTapPlaysInTheMiniPlayerAndPreloadsTheNeighbours() throws Exception {
        start();
        selectTab(1);
        tap((ListView) page(1).findViewById(R.id.radios_list), 4);
        until(() -> RadioPlayer.me.IsPlaying());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player).getVisibility());
        assertEquals("Mariachi Total", text(main.getWindow().getDecorView(), R.id.current_radio));
        ImageView state = main.findViewById(R.id.mini_play);
        // getCreatedFromResId tells which drawable the icon came from; pause means playback is
        // running.
        assertEquals(R.drawable.pause, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertTrue(RadioPlayer.me.isPreloaded(station("Tango Uno")));
        assertTrue(RadioPlayer.me.isPreloaded(station("Zocalo Noticias")));
    }

    @Test
    public void aStreamThatFailsShowsErrorConnecting() throws Exception {
        start();
        // Set by hand because no list tap has chosen the current list in this test.
        VALUES.currentList = VALUES.radios;
        // stations.json marks its stream missing, so the server answers 404 for it.
        RadioPlayer.me.PlayRadio(station("Thames Talk"));
        run(100);
        assertEquals(string("error_connecting"), toast());
        assertFalse(RadioPlayer.me.IsPlaying());
    }

    @Test
    public void nextAndPreviousWrapAroundTheCurrentList() throws Exception {
        start();
        selectTab(1);
        tap((ListView) page(1).findViewById(R.id.radios_list), 0);
        // From row 0, previous wraps to the last station, Cordoba Tango, and next from there wraps
        // back to row 0, Radio Cordillera.
        assertEquals("Cordoba Tango", RadioPlayer.me.PlayPrevRadio().Name());
        assertEquals("Radio Cordillera", RadioPlayer.me.PlayNextRadio().Name());
    }

    @Test
    public void theNowPlayingTitleShowsAndNoMetadataWhenTheStreamHasNone() throws Exception {
        start();
        play("Radio Cordillera");
        TextView title = main.findViewById(R.id.radio_metadata);
        // The server picks the title by elapsed time, so any of the three titles followed by " - "
        // is accepted.
        until(() -> title.getText().toString().matches("(Los Cerros|Marea Alta|Nube Gris) - .*"));
        play("Costa Brava Rock");
        // Switching to a station without a title must replace the old title rather than keep it.
        until(() -> title.getText().toString().equals(string("no_metadata")));
    }
}
