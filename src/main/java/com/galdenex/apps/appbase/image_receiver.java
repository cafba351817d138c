package com.galdenex.apps.appbase;

import android.graphics.Bitmap;

/**
 * Gets the image that an image_retriever downloaded, null when it failed, with its URL as path.
 */
public interface image_receiver {
        void receive_image(Bitmap image, String path);
    }
