package radios.diver.com.radios.Interfaces;

import radios.diver.com.radios.Classes.Radio;

/**
 * Gets the title that a stream is playing now, null when the stream sends none.
 */
public interface StreamDataReceiver {
    void getTitle(String title, Radio radio);
}
