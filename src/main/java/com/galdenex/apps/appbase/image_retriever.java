package com.galdenex.apps.appbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes an image off the main thread and hands it to receiver on the main thread.
 */
public class image_retriever extends AsyncTask<String, Void, Bitmap> {
        public image_receiver receiver;
        private String path;

        @Override
        protected Bitmap doInBackground(String... urls) {
            path = urls[0];
            try (InputStream in = new URL(path).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            receiver.receive_image(image, path);
        }
    }
