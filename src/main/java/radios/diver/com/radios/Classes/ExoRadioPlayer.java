package radios.diver.com.radios.Classes;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one station's stream through the platform's MediaPlayer. It waits in RadioPlayer's pool
 * while Free, and goes back there on Destroy.
 */
public class ExoRadioPlayer {

    public boolean Free = true;
    private MediaPlayer player;
    private boolean prepared = false;
    private boolean available = true;

    public ExoRadioPlayer(Context ctx) {
    }

    /**
     * Prepares the station's url asynchronously; the radio hears of it when the stream is ready
     * and when it has failed, which leaves the player unavailable.
     */
    public void prepareRadio(final Radio radio) {
        Free = false;
        prepared = false;
        available = true;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                radio.finishLoadingStream();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                available = false;
                radio.finishLoadingStream();
                return true;
            }
        });
        try {
            player.setDataSource(radio.URL());
            player.prepareAsync();
        } catch (Exception e) {
            available = false;
            radio.finishLoadingStream();
        }
    }

    public void Play() {
        if (prepared)
            player.start();
    }

    public void Pause() {
        if (isPlaying())
            player.pause();
    }

    /** A live stream has nothing to rewind, so stopping holds it where Play can go on. */
    public void Stop() {
        Pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isAvailable() {
        return available;
    }

    public void Destroy() {
        if (player != null)
            player.release();
        player = null;
        prepared = false;
        Free = true;
    }
}
