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
import org.robolectric.shadows.util.DataSource;

import radios.diver.com.radios.Activities.MainActivity;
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

    public static final String MISSING_STREAM = "http://127.0.0.1:8765/stream/missing-9";

    /**
     * Starts the station API stub (once a JVM) and gives the host's MediaPlayer the stub's streams:
     * each one a long live stream, but for the one the server does not have. The phone is on Wi-Fi.
     */
    public static void hostDevice() throws IOException {
        setWifi(true);
        try {
            StationApiServer.start(8765);
        } catch (BindException alreadyRunning) {
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(MISSING_STREAM), new IOException("404"));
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
        runUntil(() -> stations.getChildCount() > 0);
        long iconsIn = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > iconsIn);

        TabLayout tabs = main.findViewById(R.id.main_tabs);
        StringBuilder out = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++)
            out.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        out.append("\nListen: ").append(((TextView) main.findViewById(R.id.main_name)).getText());
        out.append("\nStations:");
        for (int i = 0; i < stations.getChildCount(); i++) {
            View row = stations.getChildAt(i);
            out.append("\n  ").append(((TextView) row.findViewById(R.id.radio_name)).getText())
                    .append(" (").append(((TextView) row.findViewById(R.id.radio_genres)).getText()).append(')');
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
