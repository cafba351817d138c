/*
 * Keeps one shared player, `me`, that switches radio stations, pauses and resumes them, and keeps
 * the players of nearby stations prepared. PlayRadio stops and destroys the old station's player
 * and makes the new station current. It then prepares players for up to VALUES.PRELOAD_RANGE
 * stations on each side of it in the current list, and either prepares the new station's player or
 * starts it at once through FinishLoadingRadio. Pause and StopIfPlaying move the current radio
 * into prevRadio, and Resume moves it back. Each PlayRadio also resets the shown title and starts
 * a new chain of metadata lookups.
 */
package radios.diver.com.radios.Classes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galdenex.apps.appbase.APPVALUES;
import com.galdenex.apps.appbase.appUtils;

import java.util.ArrayList;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Interfaces.StreamDataReceiver;
import radios.diver.com.radios.VALUES;

public class RadioPlayer extends Service {



    private int METADATA_REFRESH = 3000;
    private Radio currentRadio;
    private ExoRadioPlayer exoplayer;
    /**
     * Pool of players filled by initRadioPlayer; getFreeExoplayer hands one out.
     */
    private ArrayList<ExoRadioPlayer> exoplayers;
    /**
     * Neighbour radios whose players preloadAround prepared on the last switch; it replaces this
     * list on every switch.
     */
    private ArrayList<Radio> preloaded = new ArrayList<>();

    /**
     * The radio taken by Pause or StopIfPlaying, kept so getCurrentRadio and Resume can still find
     * it.
     */
    private Radio prevRadio = null;

    public static RadioPlayer me;
    private StreamDataRetriever streamData;
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;


    /**
     * Creates the shared instance and its pool of five players; `me` must be set this way before
     * any screen calls it.
     */
    public static void init(Context context) {
        me = new RadioPlayer();
    me.initRadioPlayer(context);
    }

    public void initRadioPlayer(Context context) {
        exoplayers = new ArrayList<>();
        for(int i = 0;i<5;i++)
        exoplayers.add(new ExoRadioPlayer(context));
    }

    /**
     * Returns the first pooled player flagged Free; when none is free, creates a new one and adds
     * it to the pool, so the pool only grows.
     */
    public ExoRadioPlayer getFreeExoplayer(Context context) {
        for(int i = 0;i<exoplayers.size();i++)
            if(exoplayers.get(i).Free)
                return exoplayers.get(i);

       ExoRadioPlayer exoplayer = new ExoRadioPlayer(context);
        exoplayers.add(exoplayer);
       return exoplayer;
    }


    @Override
    public void onLowMemory() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        Radio r = currentRadio;
        currentRadio = null;
        exoplayer = null;
        if(r!=null)
            r.DestroyPlayer();
        streamData = null;
    }


    public Radio getCurrentRadio() {
        // While paused, currentRadio is null, so the paused radio comes back through prevRadio.
        return (currentRadio != null) ? currentRadio : prevRadio;
    }

    public Radio getCurrentRadioPlaying() {
        return currentRadio;
    }


    /** The current or paused radio counts too, so the lists never release its player. */
    public boolean isPreloaded(Radio radio) {
        return preloaded.contains(radio) || radio == getCurrentRadio();
    }


    /**
     * The radios `range` steps ahead and then behind are collected in retain. Each one not
     * prepared on the last switch gets a player now, and each one that was is taken out of the old
     * list so its player survives. Whatever remains in the old list afterwards is no longer a
     * neighbour and loses its player. Example: range 2, current at position 5 of 10, so retain
     * holds 6, 7, 4, 3.
     */
    private void preloadAround(int range) {

        try {
            ArrayList<Radio> retain = new ArrayList<>();
            for(int i = 1;i<=range;i++) {
                Radio r = getRelativeRadio(i);
                retain.add(r);
                if(preloaded.indexOf(r)<0)
                    r.PreparePlayer(MainActivity.me);
                else
                    preloaded.remove(r);

            }
            // The new current radio may have been a neighbour before; removing it here keeps the
            // loop below from destroying its player.
            preloaded.remove(currentRadio);
            for(int i = -1;i>=-range;i--) {
                Radio r = getRelativeRadio(i);
                retain.add(r);
                if(preloaded.indexOf(r)<0)
                    r.PreparePlayer(MainActivity.me);
                else
                    preloaded.remove(r);
            }

            for(int i = 0;i<preloaded.size();i++) {
                Radio r = preloaded.get(i);

                    r.DestroyPlayer();

            }
            preloaded.clear();
            preloaded = retain;

        }catch (Exception ex) {}
    }

    /**
     * An interstitial is attempted even when the radio is already current and nothing else
     * happens.
     */
    public void PlayRadio(final Radio radio ) {
        VALUES.TryInterstitial();

        if(currentRadio == radio)
            return;

        VALUES.NoteHeard(radio);
        if(currentRadio == VALUES.mainRadio && MainActivity.me!=null)
            MainActivity.me.setStoppedIconToMainRadio();
        // The outgoing radio's player is stopped and destroyed outright rather than kept as a
        // preloaded neighbour.
        if(currentRadio!=null) {
            currentRadio.getExoplayer().Stop();
            currentRadio.DestroyPlayer();
        }
        // Must be set before preloadAround, because getRelativeRadio finds neighbours from
        // currentRadio.
        currentRadio =radio;

        preloadAround(VALUES.PRELOAD_RANGE);



        // After a Pause, currentRadio was null, so the check above skipped the old player; this
        // still pauses the last started one.
        if(exoplayer!=null)
            exoplayer.Pause();

        // A preloaded neighbour already has its player and starts at once; otherwise the player is
        // prepared and a failure is reported as a connecting error.
        if(!radio.PlayerLoaded()) {
            try {
            radio.PreparePlayer(MainActivity.me);
            }catch (Exception ex) {
                MainActivity.me.ConnectingFailed();
            }

        }else
            FinishLoadingRadio(radio);
        resetMetadata();
        findMetadata(radio);

    }

    /**
     * Ignores a radio that is no longer current, for instance one the user switched away from
     * while it was loading.
     */
    public void FinishLoadingRadio(final Radio radio) {

        if(currentRadio!=radio)
            return;

        if(!radio.ConnectionError())
            startRadio(radio);
        else
            MainActivity.me.ConnectingFailed();
        MainActivity.me.StartNotification();

    }



    /**
     * Each title received schedules another lookup METADATA_REFRESH ms (3 s) later, but only while
     * that radio is still current and no newer lookup has started. Switching radios ends the chain
     * for the old one; pausing ends it too, and Resume starts it again.
     */
    private void findMetadata(final Radio radio) {
        // Replacing streamData also replaces the receiver that the check in getTitle compares,
        // which ends the chain for any earlier lookup.
        streamData = new StreamDataRetriever();
        streamData.receiver = new StreamDataReceiver() {
            @Override
            public void getTitle(String title,final Radio rr) {
                SetMetadata(title);
                if(rr==currentRadio && streamData.receiver == this)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findMetadata(rr);
                        }
                    },METADATA_REFRESH);
            }
        };
        streamData.Set(MainActivity.me, radio);
        streamData.execute("");

    }


    /**
     * Records the radio's player as exoplayer so Pause, Resume and IsPlaying act on it; if the
     * player reports it is not available, a message is shown but Play is still called.
     */
    private void startRadio(Radio radio) {

        exoplayer = radio.getExoplayer();

        if(!exoplayer.isAvailable())
            appUtils.Message(MainActivity.me,APPVALUES.StringByName(MainActivity.me,"error_connecting"));
        exoplayer.Play();

        MainActivity.me.setCurrentRadio(radio);
        MainActivity.me.StartMiniPlayer();

    }


    private void takeRadio() {
        // A second Pause or Stop keeps the radio that the first one took.
        if(currentRadio == null)
            return;
        prevRadio = currentRadio;
        currentRadio = null;
    }

    private void RecoverRadio() {
        // Nothing was taken, as when Resume comes while a radio is still connecting.
        if(prevRadio == null)
            return;
        currentRadio = prevRadio;
        prevRadio = null;
    }

    public void StopIfPlaying() {
        if(exoplayer!=null) {
            exoplayer.Stop();
            takeRadio();
        }
    }

    public void Pause() {
        if(exoplayer!=null) {
            exoplayer.Pause();
            takeRadio();
        }
    }

    public void Resume() {
        if(exoplayer!=null) {
            exoplayer.Play();
            RecoverRadio();
            findMetadata(currentRadio);
        }
    }

    public boolean IsPlaying() {
        // False until some radio has been started.
        return (exoplayer!=null)? exoplayer.isPlaying() : false;
    }



    /**
     * Looks the current radio up in VALUES.currentList first, then in radios. Positions wrap
     * around the list: in a list of 10, +1 from position 9 gives 0, and -1 from 0 gives 9.
     */
    private Radio getRelativeRadio(int relative) {
        // If the radio is in neither list, indexOf gives -1, so +1 lands on position 0 of radios.
        int pos = VALUES.currentList.indexOf(currentRadio);
        ArrayList<Radio> list;
        if(pos>=0)
            list = VALUES.currentList;
        else {
            pos = VALUES.radios.indexOf(currentRadio);
            list = VALUES.radios;
        }

        pos += relative;
        pos = Math.floorMod(pos, list.size());
        return list.get(pos);
    }

    public Radio PlayNextRadio() {
        Radio r = getRelativeRadio(1);
        PlayRadio(r);
        return r;
    }



    public Radio PlayPrevRadio() {
        Radio r = getRelativeRadio(-1);
        PlayRadio(r);
        return r;

    }




    /**
     * An empty string means no title yet; PlayerFragment shows it as "connecting" and a null as
     * "no metadata".
     */
    String metadata_title = "";

    public String getMetatitle() {
        return metadata_title;
    }
    private void resetMetadata() {
        metadata_title = "";
        MainActivity.me.UpdateMetadata( APPVALUES.StringByName(MainActivity.me,"connecting"));
    }
    public void SetMetadata(String meta) {
        metadata_title = meta;
        MainActivity.me.UpdateMetadata(metadata_title);
    }
}
