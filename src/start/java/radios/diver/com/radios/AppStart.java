package radios.diver.com.radios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Classes.Radio;
import stationapi.StationApiServer;

/**
 * The start. Robolectric is the app's host here, and this class does the host's part and no more:
 * it starts the station API stub, does the device's media part, launches the manifest's launcher
 * activity and runs the main looper as a phone would until MainActivity shows, then prints what
 * the main screen shows and writes target/main-screen.png. It plays nothing by itself and is not
 * part of the test run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Starts the station API stub (once a JVM) and gives the host's MediaPlayer what each stream's
     * server answers: a long live stream where the URL answers 200, and no media info otherwise, so
     * that setDataSource fails as a real player's would. The phone is on Wi-Fi.
     */
    public static void hostDevice() throws IOException {
        setWifi(true);
        try {
            StationApiServer.start(8765);
        } catch (BindException alreadyRunning) {
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> streams(ReflectionHelpers.getField(source, "dataSource"))
                ? new ShadowMediaPlayer.MediaInfo(3_600_000, 0) : null);
    }

    /** Whether the server at this URL answers 200 for it. */
    private static boolean streams(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try {
                return connection.getResponseCode() == 200;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The phone's networks: Wi-Fi connected or not, mobile data off. */
    public static void setWifi(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    public static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Launches the launcher activity and runs the main looper until MainActivity is started. */
    @SuppressWarnings("unchecked")
    public static MainActivity launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, intent).setup().get();
        Intent next = runUntil(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper, 50 ms at a time, until what gives something other than null or false. */
    public static <T> T runUntil(Supplier<T> what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            T result = what.get();
            if (result != null && !Boolean.FALSE.equals(result))
                return result;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        throw new AssertionError("not reached in time");
    }

    @Test
    public void start() throws Exception {
        hostDevice();
        MainActivity main = launch();
        ListView stations = main.findViewById(R.id.radios_list);
        runUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0);
        long iconsIn = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > iconsIn);

        TabLayout tabs = main.findViewById(R.id.main_tabs);
        StringBuilder out = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++)
            out.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        out.append("\nListen: ").append(((TextView) main.findViewById(R.id.main_name)).getText());
        out.append("\nStations:");
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            Radio station = (Radio) stations.getAdapter().getItem(i);
            out.append("\n  ").append(station.Name()).append(" (").append(station.Genres()).append(')');
        }
        System.out.println(out);

        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen: target/main-screen.png");
    }
}
