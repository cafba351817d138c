/*
 * Tests the big player and the list of recently heard stations. The first test plays two stations,
 * opens the player and drives its controls: the spinning icon, play and pause, picking a recent
 * station, share and close. The second test calls VALUES.NoteHeard directly to check that a
 * station is kept only once and that the list holds at most 20.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;

import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;

/** J10: the big player, and the recent stations it lists. */
public class BigPlayerTest extends AppTestBase {

    @Test
    public void theBigPlayerShowsTheStationAndItsControlsWork() throws Exception {
        start();
        // Two stations are played so that the recent list holds both, with the newest first.
        play("Andes FM");
        play("Pampa Jazz");
        openBigPlayer();
        assertEquals(View.GONE, main.findViewById(R.id.main_content).getVisibility());
        View player = main.findViewById(R.id.big_player_frame);
        assertEquals("Pampa Jazz", text(player, R.id.player_title1));
        LinearLayout recent = player.findViewById(R.id.recent_list);
        assertEquals("Pampa Jazz", text(recent.getChildAt(0), R.id.recent_radio_title));
        assertEquals("Andes FM", text(recent.getChildAt(1), R.id.recent_radio_title));

        // The icon's rotation changes over 100 ms while playing and stays fixed once paused. The
        // delta is 0, so any change at all counts.
        View icon = player.findViewById(R.id.player_radio_icon);
        float angle = icon.getRotation();
        run(100);
        assertNotEquals(angle, icon.getRotation(), 0);
        player.findViewById(R.id.player_play).performClick();
        assertFalse(RadioPlayer.me.IsPlaying());
        angle = icon.getRotation();
        run(100);
        assertEquals(angle, icon.getRotation(), 0);
        player.findViewById(R.id.player_play).performClick();
        assertTrue(RadioPlayer.me.IsPlaying());

        // Tapping the second recent row plays Andes FM and retitles the player.
        recent.getChildAt(1).performClick();
        until(() -> RadioPlayer.me.IsPlaying());
        assertEquals("Andes FM", text(player, R.id.player_title1));

        // Sharing goes through a chooser, so the text is read from the intent wrapped in
        // EXTRA_INTENT.
        player.findViewById(R.id.player_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I'm listening to Andes FM on Radios: http"));

        player.findViewById(R.id.player_close).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
    }

    @Test
    public void recentStationsKeepEachOnceAndDropTheOldestPastTwenty() {
        // The same station noted twice leaves one entry. Twenty more give 21 distinct stations, so
        // the list stays at 20 and the first, oldest one is dropped.
        Radio first = new Radio("0", "First", "", "", "");
        VALUES.NoteHeard(first);
        VALUES.NoteHeard(first);
        assertEquals(1, VALUES.lastHeard.size());
        for (int i = 1; i <= 20; i++)
            VALUES.NoteHeard(new Radio("" + i, "R" + i, "", "", ""));
        assertEquals(20, VALUES.lastHeard.size());
        assertFalse(VALUES.lastHeard.contains(first));
    }
}
