/*
 * Full-screen player for the current radio. It shows the name, title, favourite state and icon,
 * plus a list of recently heard radios, each of which plays when tapped. It offers close,
 * play/pause, share and favourite controls that call RadioPlayer and MainActivity. While open, the
 * icon turns on a loop driven by a Handler. stopAnimation ends that loop, and pauseAnimation halts
 * the turning but keeps the loop running.
 */
package radios.diver.com.radios.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdenex.apps.appbase.APPVALUES;

import de.hdodenhof.circleimageview.CircleImageView;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class PlayerFragment extends Fragment {
    View v;

    MainActivity ac;
    public Radio radio;
    float VOLUME_STEPS = 15.0f;



    private ImageView imageView;
    /**
     * Animation state: every time_step ms the icon turns by angle_step degrees, so 10 ms and 0.2°
     * give 20° per second, a full turn every 18 s.
     */
    boolean stopAnimation = false;
    boolean pauseAnimation = false;
    float angle = 0;
    float  angle_step = 0.2f;
    int time_step = 10;


    /**
     * `ac` is used only by the close button, so it must be set before that button is tapped.
     */
    public void setActivity(MainActivity me) {
        this.ac = me;
    }
    public PlayerFragment() {
    }
    /**
     * The loop checks the flag on its next tick and stops there; creating the view again clears
     * it.
     */
    public void StopAnimation() { stopAnimation = true; }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.fragment_player, container, false);

        // getCurrentRadio also returns a paused radio, so opening the player after Pause still
        // shows that radio.
        radio = RadioPlayer.me.getCurrentRadio();
        initView();
        initControls();
        imageView = (ImageView) v.findViewById(R.id.player_radio_icon);
        stopAnimation = false;
        // The icon starts without turning when nothing is playing.
        pauseAnimation = !RadioPlayer.me.IsPlaying();
        initAnimation();

        return v;

    }



    public void TakeBanner() {
        VALUES.recordBannerParent();
        VALUES.ADS().switchBanner(v.findViewById(R.id.player_banner));
    }



    private void initView() {
       refreshRadioView();
        ImageView play = v.findViewById(R.id.player_play);
        if(RadioPlayer.me.IsPlaying())
            play.setImageResource(R.drawable.stop_circle);
        else
            play.setImageResource(R.drawable.play_circle);
    }

    /**
     * Re-reads the current radio and redraws every part of the view, including the recent list.
     */
    private void refreshRadioView() {
        radio = RadioPlayer.me.getCurrentRadio();
        TextView t1 = v.findViewById(R.id.player_title1);
        t1.setText(radio.Name());

        String meta = RadioPlayer.me.getMetatitle();
        // A null title is shown as "no metadata", and the empty string that RadioPlayer sets on
        // each switch is shown as "connecting".
        if(meta == null) meta = APPVALUES.StringByName(v.getContext(),"no_metadata");
        else if(meta.equals("")) meta = APPVALUES.StringByName(v.getContext(),"connecting");

        TextView t2 = v.findViewById(R.id.player_title2);
        t2.setText(meta);

        ImageView heart = v.findViewById(R.id.player_heart);
        if(radio.isFavorite())
            heart.setImageResource(R.drawable.favorite);
        else
            heart.setImageResource(R.drawable.unfavorite);
        CircleImageView mainIcon = v.findViewById(R.id.player_radio_icon);
        mainIcon.setImageBitmap(radio.getBitmap(v.getContext()));

        refreshRecents();
    }

    private void refreshRecents() {
        LinearLayout parent = v.findViewById(R.id.player_recent_radios);
        // With no recent radios the section is hidden and no rows are built.
        if(VALUES.lastHeard.size() == 0) {
            parent.setVisibility(View.GONE);
            return;
        }


        LinearLayout list = v.findViewById(R.id.recent_list);
        list.removeAllViews();

        // Walks lastHeard from its end, so its last entry is the first row shown.
        for(int i = VALUES.lastHeard.size()-1;i>=0;i--) {
            final Radio r = VALUES.lastHeard.get(i);
            LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_recent_radio,null);
            ImageView icon = view.findViewById(R.id.recent_radio_icon);
            TextView name = view.findViewById(R.id.recent_radio_title);
            icon.setImageBitmap(r.getBitmap(v.getContext()));
            name.setText(r.Name());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioPlayer.me.PlayRadio(r);
                    // Redraws the whole view, including this list, for the newly chosen radio, and
                    // shows it as playing.
                    refreshRadioView();
                    ((ImageView) v.findViewById(R.id.player_play)).setImageResource(R.drawable.stop_circle);
                    pauseAnimation = false;
                }
            });

            list.addView(view);
        }
    }

    /**
     * Does nothing before the view is created.
     */
    public void UpdateMetadata(String metadata) {
        if(v == null) return;

        TextView title = v.findViewById(R.id.player_title2);
        title.setText(metadata);
    }

    private void initControls() {
        ImageView player_close = v.findViewById(R.id.player_close);
        player_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ac.CloseBigPlayer();
            }
        });

        final ImageView playbtn = v.findViewById(R.id.player_play);
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RadioPlayer.me.IsPlaying()) {
                    RadioPlayer.me.Pause();
                    playbtn.setImageResource(R.drawable.play_circle);
                }else {
                    RadioPlayer.me.Resume();
                    playbtn.setImageResource(R.drawable.stop_circle);
                }

                // The animation follows IsPlaying read again after the call, not the branch taken
                // above.
                if(RadioPlayer.me.IsPlaying())
                    pauseAnimation = false;
                else pauseAnimation = true;
            }
        });
        ImageView player_share = v.findViewById(R.id.player_share);
        player_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VALUES.ShareRadio(view.getContext());
            }
        });

        final ImageView heart = v.findViewById(R.id.player_heart);
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heart icon follows the boolean that SwitchFavorite returns for the current
                // radio.
                if(RadioPlayer.me.getCurrentRadio().SwitchFavorite())
                    heart.setImageResource(R.drawable.favorite);
                else
                    heart.setImageResource(R.drawable.unfavorite);
            }
        });

    }

    private void initAnimation() {

        final Handler h = new Handler();
        // The runnable posts itself again after each tick, so the loop runs until stopAnimation is
        // set.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(stopAnimation)
                    return;


                if(!pauseAnimation) {
                    angle+=angle_step;
                    // Keeps the angle below 360; for example, 359.9 + 0.2 = 360.1 becomes 0.1.
                    if(angle>= 360)
                        angle-=360;
                    imageView.setRotation(angle);

                }
                h.postDelayed(this,time_step);
            }
        },time_step);

    }
}
