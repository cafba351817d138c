package com.galdenex.apps.appbase;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the body of a URL as text off the main thread and hands it to receiver on the main
 * thread, tagged with func.
 */
public class json_retriever extends AsyncTask<String, Void, String> {
        public json_receiver receiver;
        public String func = "";

        @Override
        protected String doInBackground(String... urls) {
            try (InputStream in = new URL(urls[0]).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            receiver.get_json(result, func);
        }
    }
