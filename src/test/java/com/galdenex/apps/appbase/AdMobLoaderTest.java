/*
 * Checks AdMobLoader under Robolectric. The ad units load either from codes or from two JSON
 * replies served by a local HttpServer; the tests then show interstitials and videos, read the
 * AdMobEvent logs and move banners between layouts. notified counts the calls to the setCaller
 * callback. Work posted to the main looper runs only when idle or runUntil drains it, so an
 * assertion made before idle sees only the synchronous part of a call.
 */
package com.galdenex.apps.appbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobLoaderTest {
    /**
     * One entry for each ad kind; loadFromRemoteJson expects the banner's code, b7, back from
     * getBannerCode.
     */
    private static final String BANNERS = "[{\"name\":\"banner\",\"code\":\"b7\"},"
            + "{\"name\":\"interstitial\",\"code\":\"i7\"},{\"name\":\"video\",\"code\":\"v7\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test starts with a fresh loader
     * and notified at zero.
     */
    private final AdMobLoader loader = new AdMobLoader(app);
    private int notified;
    private HttpServer server;
    private String url;

    /** Logs the AdMobEvent calls it gets. */
    static class Ev implements AdMobEvent {
        final boolean onFailure;
        /**
         * Each callback appends its word and a space, so order shows: "loaded event " means
         * onLoaded ran, then doEvent.
         */
        String log = "";
        Ev(boolean eventOnFailure) { onFailure = eventOnFailure; }
        public void doEvent() { log += "event "; }
        public boolean eventOnFailure() { return onFailure; }
        public void onFailure() { log += "failure "; }
        public void onLoaded() { log += "loaded "; }
    }

    /** Serves /account and /banners; any other path is a 404. */
    @Before
    public void setUp() throws Exception {
        loader.setCaller(() -> notified++);
        // Port 0 lets the system choose a free port, which url reads back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The account reply is a JSON string; loadFromRemoteJson expects AdMob.getAccount to give
        // the part before '~', pub-7.
        for (String[] r : new String[][] {{"/account", "\"pub-7~app\""}, {"/banners", BANNERS}}) {
            server.createContext(r[0], x -> {
                // Passes the character count, which equals the byte count only because these
                // bodies are ASCII.
                x.sendResponseHeaders(200, r[1].length());
                x.getResponseBody().write(r[1].getBytes());
                x.close();
            });
        }
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Delay 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, such as AsyncTask onPostExecute calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 5 s and idles the looper between checks so background
        // results get delivered; it fails the test on timeout.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("not reached in time", System.currentTimeMillis() < end);
            idle();
        }
    }

    @Test
    public void loadFromCodesShowsAndSwitches() {
        // LoadTest notifies synchronously, before any idle, and leaves the placeholder banner
        // code.
        loader.LoadTest(app);
        assertEquals(1, notified);
        assertEquals("BANNER_UNIT_ID", loader.getBannerCode());
        idle();
        Ev inter = new Ev(false), video = new Ev(false);
        loader.setInterstitialEvent(inter);
        loader.setVideoEvent(video);
        loader.Load(app, "t", "pub-1~app", "b", "i", "v");
        assertEquals(2, notified);
        idle();
        loader.ShowInterstitial();
        loader.ShowVideo();
        // A loaded interstitial logs onLoaded and then doEvent when shown; the video logs doEvent
        // alone.
        assertEquals("loaded event ", inter.log);
        assertEquals("event ", video.log);

        LinearLayout one = new LinearLayout(app), two = new LinearLayout(app);
        loader.switchBanner(one);
        loader.switchBanner(two);
        assertEquals(0, one.getChildCount());
        // The banner view moves: after the second switch the first layout is empty and the second
        // holds getBanner.
        assertSame(loader.getBanner(), two.getChildAt(0));
    }

    @Test
    public void extraBannersAndInterstitials() {
        loader.Load(app, "t", "pub-1~app", "b", "i", "v");
        Ev ev = new Ev(false), main = new Ev(false);
        loader.AddExtraInterstitial("bonus", "x", ev);
        loader.AddExtraBanner("top", "y");
        idle();
        loader.setInterstitialEvent(main);
        // A named show reports to the extra's own listener, so main stays empty.
        loader.ShowInterstitial("bonus");
        assertEquals("loaded event ", ev.log);
        loader.reloadInterstitial("bonus", "w");
        idle();
        loader.ShowInterstitial("bonus");
        // After the reload and idle, ev gains "loaded " and the show adds no "event", so the ad
        // shown is the reloaded one.
        assertEquals("shows the reloaded ad, which has no listener", "loaded event loaded ", ev.log);
        assertEquals("", main.log);

        LinearLayout one = new LinearLayout(app), two = new LinearLayout(app);
        loader.switchBanner(one, "top");
        loader.reloadBanner("top", "z");
        loader.switchBanner(two, "top");
        assertEquals(1, one.getChildCount());
        assertEquals(1, two.getChildCount());
        // Reloading a named banner makes switchBanner hand out a new view: the old one stays in
        // the first layout, and each layout holds a different child.
        assertNotSame(one.getChildAt(0), two.getChildAt(0));
    }

    @Test
    public void unknownInterstitialFallsBackToMain() {
        loader.Load(app, "t", "pub-1~app", "b", "i", "v");
        Ev inter = new Ev(false);
        loader.setInterstitialEvent(inter);
        idle();
        // An unknown name shows the main interstitial, which reports to its listener.
        loader.ShowInterstitial("never-added");
        assertEquals("loaded event ", inter.log);
    }

    @Test
    public void invalidCodesSetErrorsAndFailedShowsReport() {
        loader.Load(app, "t", "pub-1~app", "", "", "");
        Ev extra = new Ev(false);
        loader.AddExtraInterstitial("a", "", extra);
        idle();
        // With empty codes, each error getter reads 1 after idle, no banner exists and the extra
        // with an empty code logs failure.
        assertEquals(1, loader.getBannerError());
        assertEquals(1, loader.getInterstitialError());
        assertEquals(1, loader.getVideoError());
        assertNull(loader.getBanner());
        assertEquals("failure ", extra.log);

        Ev fail = new Ev(false), event = new Ev(true);
        loader.setInterstitialEvent(fail);
        loader.setVideoEvent(event);
        loader.ShowInterstitial();
        loader.ShowVideo();
        assertEquals("failure ", fail.log);
        // A failed show logs onFailure when eventOnFailure is false; the video listener returns
        // true and gets doEvent instead.
        assertEquals("event ", event.log);
    }

    @Test
    public void loadFromRemoteJson() throws Exception {
        loader.Load("t", url + "/account", url + "/banners");
        // Both JSON downloads run off the main thread, so this polls until the loader notifies.
        runUntil(() -> notified > 0);
        assertEquals("pub-7", AdMob.getAccount());
        assertEquals("b7", loader.getBannerCode());
        idle();
        assertEquals(1, notified);
        // The interstitial error reads -1 here, unlike the 1 that empty codes leave.
        assertEquals(-1, loader.getInterstitialError());
    }

    @Test
    public void remoteSourcesInEitherOrderAndEmptyReplyDropped() {
        // get_json is the json_receiver callback, with source naming the reply; the loader
        // notifies only once both replies are in, whichever comes first.
        loader.get_json("\"pub-8~app\"", "account");
        assertEquals(0, notified);
        loader.get_json(BANNERS, "banners");
        assertEquals(1, notified);

        AdMobLoader other = new AdMobLoader(app);
        other.setCaller(() -> notified++);
        // An empty reply, which json_retriever sends on failure, is dropped: the banners alone
        // don't notify, and the later valid account completes the pair.
        other.get_json("", "account");
        other.get_json(BANNERS, "banners");
        assertEquals(1, notified);
        other.get_json("\"pub-9~app\"", "account");
        assertEquals(2, notified);
    }

    @Test
    public void failedDownloadsReachReceivers() throws Exception {
        String[] got = new String[3];
        json_retriever j = new json_retriever();
        j.func = "f";
        // The 404 makes openStream throw, so json_retriever passes an empty string and got[0]
        // becomes "f:".
        j.receiver = (res, src) -> got[0] = src + ":" + res;
        j.execute(url + "/missing");
        image_retriever i = new image_retriever();
        // A failed image arrives as null with its URL still as path; concatenating with "" turns
        // null into "null".
        i.receiver = (Bitmap bm, String path) -> { got[1] = path; got[2] = "" + bm; };
        i.execute(url + "/missing.png");
        // Both tasks run in the background; this loop idles the main looper until both receivers
        // have been called.
        runUntil(() -> got[0] != null && got[1] != null);
        assertEquals("f:", got[0]);
        assertEquals(url + "/missing.png", got[1]);
        assertEquals("null", got[2]);
    }
}
