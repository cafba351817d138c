/*
 * Keeps one main banner, interstitial and rewarded video ready, plus named extra banners and
 * interstitials, using codes registered in AdMob. Codes arrive either directly through Load(ctx,
 * …) or LoadTest, which preload at once, or through two json_retriever requests whose replies
 * reach get_json; whichever of the account and banner replies lands second starts preloadBanners.
 * Close listeners rebuild the interstitial and video so a fresh ad is loading for the next show,
 * while load failures null the ad and record the error code. The show methods then fall back to
 * the AdMobEvent: doEvent if eventOnFailure says so, otherwise onFailure.
 */
package com.galdenex.apps.appbase;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMobLoader implements json_receiver {
        //Properties
        private AdView banner = null;
        private InterstitialAd interstitial = null;
        private RewardedVideoAd video = null;
        /**
         * Keys into AdMob's code map for the main ads; changing them before preloadBanners selects
         * other registered codes.
         */
        public String bannerName = "banner", interstitialName = "interstitial", videoName = "video";
        private Context ctx;
        private AdMobLoaderCaller caller = null;
        /**
         * Set by the two JSON replies; preloadBanners runs from that path only once both are true.
         */
        private boolean bannersLoaded = false, accountLoaded = false;
        private String testCode = "", acjson = "", bnjson = "";
        /**
         * Stays -1 until a load failure stores the SDK error code, and is not reset by later
         * successful loads.
         */
        private int bannerError = -1, interstitialError = -1, videoError = -1;
        /**
         * Optional callbacks for the main interstitial and video; null means closes and failures
         * trigger nothing extra.
         */
        AdMobEvent interEvent = null, videoEvent = null;
        private HashMap<String, InterstitialAd> extra_interstitials = new HashMap<String, InterstitialAd>();
        private HashMap<String, AdView> extra_banners = new HashMap<String, AdView>();

    //Constructor
        public AdMobLoader(Context context) {
            ctx = context;
        }

    //Getters and setters
        //Banners
        public AdView getBanner() {
            return banner;
        }

        //Interstitial
        public InterstitialAd getInterstitial() {
            return interstitial;
        }

        //Video
        public RewardedVideoAd getVideo() {
            return video;
        }

        //Caller
        public void setCaller(AdMobLoaderCaller caller_ob) {
            caller = caller_ob;
        }
        /**
         * These lookups use the fixed keys "banner", "interstitial" and "video".
         */
        public String getBannerCode() {
            return AdMob.getBanner("banner");
        }
        public String getInterstitialCode() {
            return AdMob.getBanner("interstitial");
        }
        public String getVideoCode() {
            return AdMob.getBanner("video");
        }
        public String getTestCode() {
            return testCode;
        }

        public void LoadTest(Context ctx) {
            LoadTest(ctx, "");
        }

        /**
         * Registers fixed account and unit values under the three standard keys and preloads
         * immediately, with the given test device code added to every request.
         */
        public void LoadTest(Context ctx, String testCode) {
            this.testCode = testCode;
            AdMob.SetAccount(ctx, "ca-app-pub-0000000000000000~0000000000");
            AdMob.AddBanner("banner", "BANNER_UNIT_ID");
            AdMob.AddBanner("interstitial", "INTERSTITIAL_UNIT_ID");
            AdMob.AddBanner("video", "VIDEO_UNIT_ID");
            preloadBanners();
        }

        /**
         * Direct setup: stores the test code, sets the account, registers the three unit codes and
         * preloads right away, without using the JSON flags.
         */
        public void Load(Context ctx, String test_code, String accountcode, String bannercode, String interstitialcode, String videocode) {
            testCode = test_code;
            AdMob.SetAccount(ctx, accountcode);
            AdMob.AddBanner("banner", bannercode);
            AdMob.AddBanner("interstitial", interstitialcode);
            AdMob.AddBanner("video", videocode);
            preloadBanners();
        }


        /**
         * Only starts the two json_retriever requests, tagged "account" and "banners"; preloading
         * waits for get_json.
         */
        public void Load(String test_code, String account_url, String banner_url) {
            testCode = test_code;
            json_retriever account_loader = new json_retriever();
            account_loader.receiver = this;
            account_loader.func = "account";
            account_loader.execute(account_url);
            json_retriever banner_loader = new json_retriever();
            banner_loader.receiver = this;
            banner_loader.func = "banners";
            banner_loader.execute(banner_url);
        }

        public String getAccountJSON() {
            return acjson;
        }

        public String getBannersJSON() {
            return bnjson;
        }

    public int getBannerError() { return bannerError; }
        public int getInterstitialError() { return interstitialError; }
        public int getVideoError() { return videoError; }

        @Override
        public void get_json(String res, String source) {
            // A null or empty reply is ignored and its flag stays false, so preloadBanners does
            // not run from this path until a non-empty reply arrives.
            if (res == null || res.equals("")) {
                return;
            }

            // A source of "account" is treated as the account reply; any other source is taken as
            // the banner list.
            if(source.equals("account")) {
                acjson = res;
                setAccount(res);
            } else {
                bnjson = res;
                importBanners(res);
            }
        }

        /**
         * Expects a JSON array of objects with name and code, e.g. [{"name":"banner","code":"X"}]
         * calls AdMob.AddBanner("banner","X"). A parse error stops the loop but keeps the entries
         * already added, and the list still counts as loaded.
         */
        private void importBanners(String res) {
            try {
                JSONArray ob = new JSONArray(res);
                for (int i = 0; i < ob.length(); i++) {
                    JSONObject tmp = ob.getJSONObject(i);
                    AdMob.AddBanner(tmp.getString("name"), tmp.getString("code"));
                }
            } catch (JSONException ex) {
            }
            bannersLoaded = true;
            if(accountLoaded) {
                preloadBanners();
            }
        }

        private void setAccount(String res) {
            // Strips double quotes, so a reply of "\"pub~app\"" becomes pub~app before SetAccount
            // splits it.
            res = res.replace("\"", "");
            AdMob.SetAccount(ctx, res);
            accountLoaded = true;
            if(bannersLoaded) {
                preloadBanners();
            }
        }

        public void reloadBanner() {
            reloadBanner("", "");
        }

        /**
         * An empty bName rebuilds the main banner from the bannerName code; otherwise an already
         * registered extra banner is replaced by one built from code, with no listener, and
         * unknown names are ignored. The new main banner is not attached anywhere until
         * switchBanner places it.
         */
        public void reloadBanner(String bName, String code) {
            if(bName.equals("")) {
                banner = AdMob.preloadBanner(ctx, AdMob.getBanner(bannerName), testCode);
                //Drop the banner and keep the error code when loading fails
                banner.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A null banner makes switchBanner do nothing until the next reload.
                        banner = null;
                        bannerError = errorCode;
                    }

                    @Override
                    public void onAdLeftApplication() {}

                    @Override
                    public void onAdOpened() {}

                    @Override
                    public void onAdLoaded() {}
                });
            } else {
                if(!extra_banners.containsKey(bName)) {
                    return;
                }
                extra_banners.remove(bName);
                AdView tmp = AdMob.preloadBanner(ctx, code, testCode);
                extra_banners.put(bName, tmp);
            }
        }

        public void reloadInterstitial() {
            reloadInterstitial("", "");
        }
        /**
         * Same split as reloadBanner: an empty bName rebuilds the main interstitial with a
         * listener, and a registered extra name gets a fresh ad from code with no listener
         * attached.
         */
        public void reloadInterstitial(String bName, String code) {
            if(bName.equals("")) {
                interstitial = AdMob.createFullBanner(ctx, AdMob.getBanner(interstitialName), testCode);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (interEvent != null) {
                            interEvent.doEvent();
                        }
                        // doEvent runs first; then the next interstitial is built and this same
                        // listener moves onto it, so every close keeps the cycle going.
                        interstitial = AdMob.createFullBanner(ctx, AdMob.getBanner(interstitialName), testCode);
                        interstitial.setAdListener(this);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A null interstitial makes ShowInterstitial fall back to interEvent.
                        interstitial = null;
                        interstitialError = errorCode;
                    }

                    @Override
                    public void onAdLeftApplication() {}

                    @Override
                    public void onAdOpened() {}

                    @Override
                    public void onAdLoaded() {
                        if (interEvent != null) {
                            interEvent.onLoaded();
                        }
                    }
                });
            } else {
                if(!extra_interstitials.containsKey(bName)) {
                    return;
                }
                extra_interstitials.remove(bName);
                InterstitialAd tmp = AdMob.createFullBanner(ctx, code, testCode);
                extra_interstitials.put(bName, tmp);
            }
        }

        /**
         * Creates the main banner, interstitial and video, in that order, from the codes
         * registered under bannerName, interstitialName and videoName, then notifies the caller.
         * The caller hears once the requests are issued, not when the ads have finished loading;
         * failures arrive later through the listeners.
         */
        private void preloadBanners() {
            //Basic Banners, interstitial and video
            //region Banners
            reloadBanner();
            reloadInterstitial();
            video = AdMob.createVideoAd(ctx, AdMob.getBanner(videoName), testCode);
            video.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {}

                @Override
                public void onRewardedVideoAdOpened() {}

                @Override
                public void onRewardedVideoStarted() {}

                @Override
                public void onRewardedVideoAdClosed() {
                    if (videoEvent != null) {
                        videoEvent.doEvent();
                    }
                    // As with the interstitial, a closed video is replaced by a fresh one that
                    // carries this listener; rewards are not handled here.
                    video = AdMob.createVideoAd(ctx, AdMob.getBanner(videoName), testCode);
                    video.setRewardedVideoAdListener(this);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {}

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    video = null;
                    videoError = i;
                }

                @Override
                public void onRewardedVideoCompleted() {}

                @Override
                public void onRewarded(RewardItem rewardItem) {}
            });
            if(caller != null) {
                caller.onFinishLoadingAds();
            }
            //endregion
        }

        public AdMobEvent getInterstitialEvent() {
            return interEvent;
        }
        public AdMobEvent getVideoEvent() {
            return videoEvent;
        }

        public void setInterstitialEvent(AdMobEvent ev) {
            interEvent = ev;
        }

        public void setVideoEvent(AdMobEvent ev) {
            videoEvent = ev;
        }


        public void ShowInterstitial() {
            ShowInterstitial(interstitial);
        }

        /**
         * An unknown extra name falls back to the main interstitial.
         */
        public void ShowInterstitial(String name) {
            if(!extra_interstitials.containsKey(name)) {
                ShowInterstitial(interstitial);
                return;
            }
            ShowInterstitial(extra_interstitials.get(name));
        }

        /**
         * Failure handling here uses interEvent even for extra interstitials; with no event set, a
         * null ad shows nothing.
         */
        public void ShowInterstitial(InterstitialAd inter) {
            // Show ads
            if (inter != null) {
                inter.show();
            } else if (interEvent != null) {
                if (interEvent.eventOnFailure()) {
                    interEvent.doEvent();
                } else {
                    interEvent.onFailure();
                }
            }
        }

        /**
         * Same fallback as ShowInterstitial, using videoEvent.
         */
        public void ShowVideo() {
            if (video != null) {
                video.show();
            } else if (videoEvent != null) {
                if (videoEvent.eventOnFailure()) {
                    videoEvent.doEvent();
                } else {
                    videoEvent.onFailure();
                }
            }
        }

        public void switchBanner(LinearLayout location) {
            switchBanner(location, "");
        }

        /**
         * Moves the main banner (empty name) or a named extra banner into location, detaching it
         * from its current parent first because a view can have only one parent. The old parent is
         * cast to LinearLayout, so it must be one. A missing or failed banner leaves the layout
         * unchanged.
         */
        public void switchBanner(LinearLayout location, String name) {
            AdView banner = null;
            if(name.equals("")) {
                banner = getBanner();
            } else {
                banner = extra_banners.get(name);
            }
            if(banner == null) {
                return;
            }
            LinearLayout old = (LinearLayout)banner.getParent();
            if(old != null) {
                old.removeView(banner);
            }
            location.addView(banner);
        }


        public void AddExtraInterstitial(final String name, final String code) {
            AddExtraInterstitial(name, code, null);
        }

        /**
         * Registers a named interstitial, replacing any earlier one under that name. On close it
         * builds the next ad from the same code, swaps it into the map and then runs ev.doEvent;
         * on failure the failed ad stays in the map and ev chooses between doEvent and onFailure.
         */
        public void AddExtraInterstitial(final String name, final String code, final AdMobEvent ev) {
            final InterstitialAd ad = AdMob.createFullBanner(ctx, code, testCode);
            extra_interstitials.put(name, ad);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    InterstitialAd nextAd = AdMob.createFullBanner(ctx, code, testCode);
                    // The listener moves to the new ad, so later closes repeat the swap.
                    nextAd.setAdListener(this);
                    extra_interstitials.remove(name);
                    extra_interstitials.put(name, nextAd);
                    if (ev != null) {
                        ev.doEvent();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (ev != null) {
                        if (ev.eventOnFailure()) {
                            ev.doEvent();
                        } else {
                            ev.onFailure();
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {}

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdLoaded() {
                    if (ev != null) {
                        ev.onLoaded();
                    }
                }
            });
        }

        /**
         * Builds and stores a named banner without a listener, replacing any earlier one with the
         * same name; switchBanner places it on screen.
         */
        public void AddExtraBanner(String name, String code) {
            AdView banner = AdMob.preloadBanner(ctx, code, testCode);
            extra_banners.put(name, banner);
        }
    }
