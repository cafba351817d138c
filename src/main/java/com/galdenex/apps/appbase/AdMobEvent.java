/*
 * Callbacks AdMobLoader fires for interstitial and video closes, loads and failures.
 */
package com.galdenex.apps.appbase;

public interface AdMobEvent {
    public void doEvent();
    public boolean eventOnFailure();
    public void onFailure();
    public void onLoaded();
}
