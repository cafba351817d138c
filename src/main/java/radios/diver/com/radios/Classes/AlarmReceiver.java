/*
 * Handles the alarm broadcast by stopping any playing radio and clearing the stored alarm. If the
 * main activity still exists, it also untints that activity's clock and closes the app.
 */
package radios.diver.com.radios.Classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdenex.apps.appbase.appUtils;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.VALUES;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RadioPlayer.me.StopIfPlaying();
        VALUES.RemoveAlarm();

        if(MainActivity.me != null){
            MainActivity.me.TintClock(false);
            appUtils.CloseApp(MainActivity.me);
        }
    }
}
