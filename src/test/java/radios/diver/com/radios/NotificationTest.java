/*
 * Runs the player notification service under Robolectric, built by the test itself. The app's own
 * start requests for it are replayed into that instance, and the layout of its last foreground
 * notification is inflated so texts and visibilities can be read as ordinary views. Button presses
 * arrive as onStartCommand intents named by action. After next, prev and next, the notification
 * hides its controls and shows the ad-to-continue row until the main screen resumes.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import radios.diver.com.radios.Classes.PlayerNotification;
import radios.diver.com.radios.Classes.RadioPlayer;

/** J11: the player notification. */
public class NotificationTest extends AppTestBase {

    /**
     * Assigned inside the test method, so shown() and press() work only after that assignment.
     */
    private PlayerNotification service;

    /** The host's part: runs the service for what the app started, and returns what it shows. */
    private View shown() {
        // Drains every queued started-service intent. Only those aimed at PlayerNotification reach
        // the service, and any others are dropped.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (intent.getComponent().getClassName().equals(PlayerNotification.class.getName()))
                service.onStartCommand(intent, 0, 0);
        // Applying the RemoteViews gives a real view tree, so findViewById and getVisibility work
        // on what the notification holds.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    private void press(String action) throws InterruptedException {
        // The action is the prefix plus the button name, for example "play" gives ...action.play.
        // run(100) then lets posted work settle before the caller asserts.
        service.onStartCommand(new Intent("com.marothiatechs.customnotification.action." + action), 0, 0);
        run(100);
    }

    @Test
    public void theNotificationsButtonsWorkAndTheThirdSkipAsksForTheApp() throws Exception {
        start();
        // Built apart from the app's start request; shown() forwards the app's requests to this
        // instance.
        service = Robolectric.buildService(PlayerNotification.class).create().get();
        // The system restarts a sticky service with no intent.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 0));
        play("Andes FM");
        View view = shown();
        assertEquals("Andes FM", text(view, R.id.notification_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.not_controls).getVisibility());

        // Play toggles: the first press pauses the playing station and the second resumes it.
        press("play");
        assertFalse(RadioPlayer.me.IsPlaying());
        press("play");
        assertTrue(RadioPlayer.me.IsPlaying());

        // Next then prev lands back on the first station, and after these two skips the ad row is
        // still hidden.
        press("next");
        press("prev");
        assertEquals("Andes FM", text(shown(), R.id.notification_name));
        assertEquals(View.GONE, shown().findViewById(R.id.not_ad_to_continue).getVisibility());
        // The third skip still changes station but swaps the controls for the ad-to-continue row.
        press("next");
        view = shown();
        assertEquals("Pampa Jazz", text(view, R.id.notification_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.not_ad_to_continue).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.not_controls).getVisibility());

        // Resuming the main activity brings the controls back.
        main.onResume();
        assertEquals(View.VISIBLE, shown().findViewById(R.id.not_controls).getVisibility());

        // Play pressed while the next station connects.
        RadioPlayer.me.PlayRadio(station("London Talk"));
        press("play");
        // The press keeps the station that is connecting instead of returning to the previous one.
        assertEquals("London Talk", RadioPlayer.me.getCurrentRadioPlaying().Name());

        // stopforeground both stops playback and makes the service stop itself.
        press("stopforeground");
        assertFalse(RadioPlayer.me.IsPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
