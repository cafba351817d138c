package radios.diver.com.radios;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Adapters.MainPagerAdapter;
import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;

/**
 * Each test is a fresh start of the app, as a new process would be, with the station API stub
 * serving it and the phone's part done as in the start (AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainActivity main;

    @Before
    public void newProcess() throws Exception {
        for (String flag : new String[] {"loadAPI", "loadRadios", "interstitial_loaded", "already_finished_loading"})
            ReflectionHelpers.setStaticField(VALUES.class, flag, false);
        ReflectionHelpers.setStaticField(VALUES.class, "notificationClicks", 0);
        ReflectionHelpers.setStaticField(VALUES.class, "nowInterstitial", 1);
        VALUES.lastHeard.clear();
        VALUES.mainRadio = null;
        AppStart.hostDevice();
    }

    protected MainActivity start() throws Exception {
        return main = AppStart.launch();
    }

    /** Runs the main looper until the condition holds. */
    protected static void until(Supplier<Boolean> condition) throws InterruptedException {
        AppStart.runUntil(condition);
    }

    /** Runs the main looper for this long of the phone's time, 50 ms at a time. */
    protected static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    protected static Radio station(String name) {
        for (Radio r : VALUES.radios)
            if (r.Name().equals(name))
                return r;
        throw new AssertionError(name);
    }

    protected void selectTab(int position) throws InterruptedException {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(position).select();
        run(100);
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view of the main screen's page at this position. */
    protected View page(int position) {
        ViewPager pager = main.findViewById(R.id.main_frame);
        return ((MainPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected void play(String name) throws InterruptedException {
        VALUES.currentList = VALUES.radios;
        RadioPlayer.me.PlayRadio(station(name));
        until(() -> RadioPlayer.me.IsPlaying());
    }

    /** Taps the mini player and waits for the big player's slide. */
    protected void openBigPlayer() throws InterruptedException {
        main.findViewById(R.id.mini_player).performClick();
        run(700);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(String name) {
        return com.galdenex.apps.appbase.APPVALUES.StringByName(RuntimeEnvironment.getApplication(), name);
    }
}
