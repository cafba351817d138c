/*
 * Tests station icons and the message dialogs. The icon test lets the Stations tab cache an icon
 * file, loads it into a fresh ImageView, and checks that a failed download shows the default item
 * drawable. The dialog test shows MsgDialog and LongMsgDialog and checks how each one is
 * dismissed.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.galdenex.apps.appbase.APPVALUES;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Dialogs.LongMsgDialog;
import radios.diver.com.radios.Dialogs.MsgDialog;

/** J15 and J16: station icons, and the message dialogs. */
public class IconsAndDialogsTest extends AppTestBase {

    /** In the start's graphics mode, where a cached icon is really decoded from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsAreCachedPerStationAndTheItemImageShowsOnFailure() throws Exception {
        start();
        selectTab(1);
        // Showing tab 1 triggers icon loading; the test waits until the icon for station ID 2 is
        // in the cache folder.
        until(() -> new File(APPVALUES.cache_images_folder(main), "2.jpg").exists());
        ImageView cached = new ImageView(main);
        station("Andes FM").LoadImageView(main, cached);
        // A fresh ImageView gets a decoded bitmap from the cached file.
        assertNotNull(((BitmapDrawable) cached.getDrawable()).getBitmap());

        ImageView failed = new ImageView(main);
        // The image URL points at a loopback path that serves no image, so loading fails and the
        // default item drawable is shown.
        new Radio("99", "Gone", "", "http://127.0.0.1:8765/image/none.png", "").LoadImageView(main, failed);
        until(() -> failed.getDrawable() != null);
        assertEquals(R.drawable.item, shadowOf(failed.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aMessageDialogClosesOnATapAndALongOneOnItsButton() throws Exception {
        start();
        FragmentManager fragments = main.getSupportFragmentManager();
        MsgDialog message = new MsgDialog();
        // The message is set before show so that the view displays it.
        message.message = "Hello";
        message.show(fragments, "msg");
        run(100);
        assertEquals("Hello", text(message.getView(), R.id.dialog_msg));
        // A tap anywhere on the short dialog dismisses it; the long one closes only through its
        // close button.
        message.getView().performClick();
        run(100);
        assertNull(fragments.findFragmentByTag("msg"));

        LongMsgDialog policy = new LongMsgDialog();
        policy.message = VALUES.getPolicy();
        policy.show(fragments, "long");
        run(100);
        assertEquals(VALUES.getPolicy(), text(policy.getView(), R.id.dialog_msg));
        policy.getView().findViewById(R.id.dialog_close).performClick();
        run(100);
        assertNull(fragments.findFragmentByTag("long"));
    }
}
