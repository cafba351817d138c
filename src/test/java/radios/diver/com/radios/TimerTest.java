/*
 * Drives the sleep timer through its dialog. The clock button opens a TimerDialog found by its
 * empty tag, start schedules an AlarmManager alarm and tints the clock red, and firing that alarm
 * through the Robolectric shadow stops playback and finishes the main activity. Cancel must untint
 * the clock, close the dialog and leave no alarm, which the second test proves by firing whatever
 * remains and seeing playback go on.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import radios.diver.com.radios.Classes.RadioPlayer;
import radios.diver.com.radios.Dialogs.TimerDialog;

/** J12: the sleep timer. */
public class TimerTest extends AppTestBase {

    private TimerDialog openTimer() throws InterruptedException {
        main.findViewById(R.id.timer_btn).performClick();
        run(100);
        // The dialog is added under an empty tag, so that is the lookup key.
        return (TimerDialog) main.getSupportFragmentManager().findFragmentByTag("");
    }

    private int clockTint() {
        ImageView clock = main.findViewById(R.id.timer_btn);
        // Reads the clock's tint; it works only while the clock carries a PorterDuffColorFilter.
        return ((PorterDuffColorFilter) clock.getColorFilter()).getColor();
    }

    @Test
    public void startSetsTheAlarmAndTheAlarmStopsPlaybackAndClosesTheApp() throws Exception {
        start();
        play("Andes FM");
        TimerDialog timer = openTimer();
        NumberPicker minutes = timer.getView().findViewById(R.id.num_picker);
        assertEquals(180, minutes.getMaxValue());
        // Taken before start so that the alarm's delay can be measured.
        long now = System.currentTimeMillis();
        timer.getView().findViewById(R.id.timer_start).performClick();
        assertEquals(string("alarm_set"), toast());
        assertEquals(Color.RED, clockTint());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The delay is trigger minus now in whole seconds, for example 60 000 ms to 60 999 ms both
        // give 60.
        assertEquals(60, (alarm.getTriggerAtMs() - now) / 1000);

        // fireAlarm delivers the alarm's intent at once instead of waiting for the trigger time.
        shadowOf(alarms).fireAlarm(alarm);
        run(100);
        assertFalse(RadioPlayer.me.IsPlaying());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelRemovesTheAlarmUntintsTheClockAndCloses() throws Exception {
        start();
        play("Andes FM");
        openTimer().getView().findViewById(R.id.timer_start).performClick();
        run(100);
        openTimer().getView().findViewById(R.id.timer_cancel).performClick();
        run(100);
        // This grey is the clock's untinted colour.
        assertEquals(Color.parseColor("#2e2e2e"), clockTint());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(""));

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // If cancel left an alarm, firing it here would stop playback and finish the activity,
        // failing the checks below.
        for (ShadowAlarmManager.ScheduledAlarm left : shadowOf(alarms).getScheduledAlarms())
            shadowOf(alarms).fireAlarm(left);
        run(100);
        assertTrue(RadioPlayer.me.IsPlaying());
        assertFalse(main.isFinishing());
    }
}
