/*
 * Static helpers shared by the app: a random alphanumeric string, a short toast, finishing the
 * activity stack and swapping the fragment in a container.
 */
package com.galdenex.apps.appbase;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.util.Random;

public class appUtils {
        /**
         * There are 62 symbols, so each character of getRandomString is drawn from 62 equally
         * likely values.
         */
        private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        private static Random random = new Random();

        /**
         * A length of zero or below skips the loop and returns an empty string.
         */
        public static String getRandomString(int length) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            return sb.toString();
        }

        public static void Message(Context ctx, String text) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        }

        /**
         * Finishes the activity and the ones below it in its task.
         */
        public static void CloseApp(Activity app) {
            app.finishAffinity();
        }

        public static void setFragment(FragmentManager manager, int containerId, Fragment fragment) {
            // replace drops the fragments that the container holds before adding this one; commit
            // schedules the change instead of running it at once.
            manager.beginTransaction().replace(containerId, fragment).commit();
        }
    }
