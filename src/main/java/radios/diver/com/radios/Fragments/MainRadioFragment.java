/*
 * Shows the app's main radio, with its name, image and a play button. The button switches playback
 * between the main radio and other stations through the shared RadioPlayer. The fragment also
 * gives a slot for the shared ad banner and lets MainActivity reset the button to its play icon.
 */
package radios.diver.com.radios.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import radios.diver.com.radios.Classes.RadioPlayer;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class MainRadioFragment extends Fragment {

    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_main_radio,container,false);
        // With no main radio, the bare layout is returned and the play button gets no listener.
        if(VALUES.mainRadio == null)
            return v;

        TextView main_name = v.findViewById(R.id.main_name);
        main_name.setText(VALUES.mainRadio.Name());

        ImageView main_image = v.findViewById(R.id.main_image);
        VALUES.mainRadio.LoadImageView(v.getContext(),main_image);

        final ImageView pl = v.findViewById(R.id.main_radio_play);
        pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while any station plays pauses it first. If that station was not the
                // main radio, the main radio is started instead. Example: station X plays, Pause
                // moves X into prevRadio, getCurrentRadio returns X rather than the main radio, so
                // the main radio starts. If the main radio was the one playing, it stays paused.
                if(RadioPlayer.me.IsPlaying()) {
                    RadioPlayer.me.Pause();
                    pl.setImageResource(R.drawable.play_circle);
                    if(RadioPlayer.me.getCurrentRadio() != VALUES.mainRadio) {
                        RadioPlayer.me.PlayRadio(VALUES.mainRadio);
                        pl.setImageResource(R.drawable.stop_circle);
                    }
                }else{
                    // Even when the main radio is the paused one, Pause left currentRadio null, so
                    // PlayRadio reconnects it from the start rather than resuming.
                    RadioPlayer.me.PlayRadio(VALUES.mainRadio);
                    pl.setImageResource(R.drawable.stop_circle);
                }
            }
        });
        return v;
    }

    /**
     * Does nothing before the view is created.
     */
    public void TakeBanner() {
        if(v == null) return;

        VALUES.ADS().switchBanner(v.findViewById(R.id.main_radio_banner));

    }

    public void StopMain() {
        ImageView pl = v.findViewById(R.id.main_radio_play);
        pl.setImageResource(R.drawable.play_circle);
    }

}
