/*
 * Wraps the FirebaseAnalytics instance for a context and reports screen names through
 * setCurrentScreen, passing null for the screen class.
 */
package com.galdenex.apps.appbase;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppbaseAnalytics {
        private FirebaseAnalytics analytics;
        public AppbaseAnalytics(Context ctx) {
            analytics = FirebaseAnalytics.getInstance(ctx);
        }

        public void registerScreen(Activity activity, String name) {
            analytics.setCurrentScreen(activity, name, null);
        }
    }
