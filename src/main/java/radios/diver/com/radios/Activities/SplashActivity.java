/*
 * Shows the splash layout and starts the RadioPlayer service, then waits for two events: a
 * one-second timer, and a load that VALUES.init(this) begins. finishLoading is called with false
 * by the timer, and a call with true marks the load done. Whichever call arrives second opens
 * MainActivity.
 */
package radios.diver.com.radios.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import radios.diver.com.radios.Classes.RadioPlayer;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class SplashActivity extends AppCompatActivity {

    private boolean timerFinished = false;
    private boolean loadingFinished = false;

    public void finishLoading(boolean fromLoading) {
        // If the load finishes at 400 ms, the app opens when the timer fires at 1000 ms; if it
        // finishes at 3000 ms, the app opens then.
        if(!fromLoading)
            timerFinished = true;
        else
            loadingFinished = true;

        if(timerFinished && loadingFinished)
            goToApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        startService(new Intent(this, RadioPlayer.class));

        initTimer();
        VALUES.init(this);
    }
    
    private void initTimer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoading(false);
            }
        }, 1000);
    }

    private void goToApp() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing here takes the splash off the back stack, so back from MainActivity does not
        // return to it.
        finish();
    }
}
