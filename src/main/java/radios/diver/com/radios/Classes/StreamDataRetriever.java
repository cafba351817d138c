package radios.diver.com.radios.Classes;

import android.content.Context;
import android.os.AsyncTask;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import radios.diver.com.radios.Interfaces.StreamDataReceiver;

/**
 * Reads the title that a station's stream is playing from its ICY metadata: asks for it with the
 * Icy-MetaData header, skips icy-metaint audio bytes and reads the StreamTitle of the block after
 * them. The receiver gets null when the stream sends no title or can't be read.
 */
public class StreamDataRetriever extends AsyncTask<String, Void, String> {

    public StreamDataReceiver receiver;
    private Radio radio;

    public void Set(Context ctx, Radio radio) {
        this.radio = radio;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(radio.URL()).openConnection();
            con.setRequestProperty("Icy-MetaData", "1");
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            int metaint = Integer.parseInt(con.getHeaderField("icy-metaint"));
            DataInputStream in = new DataInputStream(con.getInputStream());
            in.readFully(new byte[metaint]);
            byte[] meta = new byte[in.readUnsignedByte() * 16];
            in.readFully(meta);
            String text = new String(meta, "UTF-8");
            int start = text.indexOf("StreamTitle='");
            int end = text.indexOf("';", start);
            if (start < 0 || end < 0)
                return null;
            return text.substring(start + 13, end);
        } catch (Exception e) {
            return null;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String title) {
        receiver.getTitle(title, radio);
    }
}
