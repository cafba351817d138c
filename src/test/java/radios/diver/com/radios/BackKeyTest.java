/*
 * Tests the main screen's back key: on the Listen tab a second press within a second exits, and
 * otherwise each press undoes one level. That order is the big player first, then an open
 * category, then any other tab back to tab 0. back sends the key and runs the looper so that
 * posted work completes.
 */
package radios.diver.com.radios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/** J14: the back key. */
public class BackKeyTest extends AppTestBase {

    private void back() throws InterruptedException {
        // A null event is passed, so the handler goes only by the key code.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        run(100);
    }

    private int tab() {
        return ((TabLayout) main.findViewById(R.id.main_tabs)).getSelectedTabPosition();
    }

    @Test
    public void onTheListenTabOnlyASecondPressWithinASecondExits() throws Exception {
        start();
        back();
        assertEquals(string("press_again"), toast());
        // Timing: the second press comes 1100 ms after the first, outside the one-second window,
        // so it only shows the toast again. The third comes 600 ms later, inside the window, and
        // finishes the activity.
        run(1000);
        back();
        assertFalse(main.isFinishing());
        run(500);
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheBigPlayerThenLeavesACategoryThenReturnsToListen() throws Exception {
        start();
        play("Andes FM");
        openBigPlayer();
        back();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());
        assertEquals(0, tab());
        main.findViewById(R.id.mini_player).performClick();
        back();
        // Back is pressed while the big player is still sliding in; 600 ms later the main content
        // must still be visible.
        run(600);
        assertEquals("closed before its slide ended", View.VISIBLE, main.findViewById(R.id.main_content).getVisibility());

        selectTab(3);
        ListView genres = page(3).findViewById(R.id.list_categories);
        genres.getAdapter().getView(0, null, genres).performClick();
        run(100);
        back();
        // Back inside a genre returns to its category list on tab 3. A second back then goes to
        // tab 0, and back from tab 4 also goes to tab 0.
        assertNull(page(3).findViewById(R.id.radios_list));
        assertEquals(3, tab());
        back();
        assertEquals(0, tab());
        selectTab(4);
        back();
        assertEquals(0, tab());
    }
}
