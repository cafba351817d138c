/*
 * Runs the app's main screen: five tabs kept in step with a ViewPager, a bottom mini player, a
 * slide-up big player fragment, a navigation drawer and a sleep timer button. onCreate must build
 * the tabs before the pager, because the pager adapter is sized from the tab count; it then wires
 * the controls and selects tab 0. Other classes drive the mini player through the public methods
 * StartConnecting, ConnectingFailed, StartMiniPlayer, setCurrentRadio and UpdateMetadata, reaching
 * the activity through the static me. The plfr field both holds the open big player and marks that
 * it is open, and back presses, volume keys and metadata updates branch on it.
 */
package radios.diver.com.radios.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdenex.apps.appbase.APPVALUES;
import com.galdenex.apps.appbase.appUtils;

import radios.diver.com.radios.Adapters.MainPagerAdapter;
import radios.diver.com.radios.Classes.PlayerNotification;
import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;
import radios.diver.com.radios.Dialogs.MsgDialog;
import radios.diver.com.radios.Dialogs.TimerDialog;
import radios.diver.com.radios.Fragments.CategoryContentFragment;
import radios.diver.com.radios.Fragments.PlayerFragment;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned to the current instance in every onCreate.
     */
    public static MainActivity me;

    private MainPagerAdapter pagerAdapter;

    /**
     * Page shown before the latest page change, so onPageSelected knows which page it is leaving
     * and can clean it.
     */
    private int prevTab = 0;
    /**
     * Stays true for one second after a back press on tab 0; a second back press within that
     * second closes the app.
     */
    private boolean pressAgainToExit = false;

    /**
     * Non-null only while the big player is open: OpenBigPlayer sets it and CloseBigPlayer sets it
     * back to null.
     */
    private PlayerFragment plfr;

    /**
     * Depends on pagerAdapter, so it works only after initPager has run in onCreate.
     */
    public void setStoppedIconToMainRadio() {
        pagerAdapter.setStoppedToMainRadio();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        me = this;

        // Order matters: initPager sizes the adapter from tabs.getTabCount(), so the five tabs
        // must already exist.
        initTabs();
        initPager();
        initControls();

        TabLayout tabs = findViewById(R.id.main_tabs);
        // Selecting tab 0 fires the tab listener, which moves the pager to page 0.
        tabs.getTabAt(0).select();

        // A null or empty station list brings up a connection error dialog, but the screen still
        // finishes building.
        if(VALUES.radios == null || VALUES.radios.size() == 0) {
            MsgDialog msgdial = new MsgDialog();
            msgdial.message = APPVALUES.StringByName(this, "connection_error");
            msgdial.show(getSupportFragmentManager(), "");
        }

        // If a stream is already playing when the activity is created, the mini player is restored
        // straight to its playing state.
        if(RadioPlayer.me != null && RadioPlayer.me.IsPlaying()) {
            RefreshMiniPlayer();
        }

        // Deferred 10 ms through the main looper, so the banner work runs after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.TakeBanner(0);

                String second_banner = APPVALUES.StringByName(MainActivity.this, "second_banner");
                // The second banner is switched in only when the second_banner string is
                // non-empty.
                if(!second_banner.equals(""))
                    VALUES.ADS().switchBanner(findViewById(R.id.main_banner), "second");


            }
        }, 10);
    }

    @Override
    public void onResume() {
        // Runs each time the activity returns to the foreground, before super.onResume.
        VALUES.ResetNotificationInterstitial();
        super.onResume();
    }

    /**
     * The tabs are added in the order listen, radios, countries, genres, favorites, and those
     * positions 0 to 4 are the ones that tabCleaning and backPressed switch on. Selecting a tab
     * moves the pager, and the pager listener selects that same tab in turn, which only reports a
     * reselection, so the two listeners never loop.
     */
    private void initTabs() {

        final TabLayout tabs = findViewById(R.id.main_tabs);
        final ViewPager pager = findViewById(R.id.main_frame);

        String strListen = APPVALUES.StringByName(this, "listen");
        String strRadios = APPVALUES.StringByName(this, "radios");
        String strCountries = APPVALUES.StringByName(this, "countries");
        String strGenres = APPVALUES.StringByName(this, "genres");
        String strFav = APPVALUES.StringByName(this, "favorites");

        tabs.addTab(tabs.newTab().setText(strListen));
        tabs.addTab(tabs.newTab().setText(strRadios));
        tabs.addTab(tabs.newTab().setText(strCountries));
        tabs.addTab(tabs.newTab().setText(strGenres));
        tabs.addTab(tabs.newTab().setText(strFav));

        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initPager() {
        final TabLayout tabs = findViewById(R.id.main_tabs);
        final ViewPager pager = findViewById(R.id.main_frame);

        // The adapter gets the tab count, five here, as its page count.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabs.getTabCount());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page being left is cleaned only on a real change. Moving from page 3 to page
                // 0 calls tabCleaning(3), which clears the Genres segment, and then prevTab
                // becomes 0.
                if(prevTab != position)
                    tabCleaning(prevTab);

                prevTab = position;

                // Keeps the tab strip in step when the user swipes the pager rather than tapping a
                // tab.
                tabs.getTabAt(position).select();

                VALUES.TryInterstitial();
                // On every page change an interstitial is attempted, and then the banner is handed
                // to the new page.
                pagerAdapter.TakeBanner(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Positions 0 and 1 have nothing to clean.
     */
    private void tabCleaning(int pos) {
        // Only positions 2, 3 and 4 match a case; any other value, above 4 included, does nothing.
        switch(pos) {
            case 2:
                pagerAdapter.Countries().ClearSegment();
                break;
            case 3:
                pagerAdapter.Genres().ClearSegment();
                break;
            case 4:
                pagerAdapter.Favorites().clear();
                break;
        }
    }

    /**
     * Puts the loading overlay, with its spinner, in place of the mini player.
     */
    public void StartConnecting() {
        ((TextView)findViewById(R.id.connecting_label)).setText(APPVALUES.StringByName(this, "connecting"));
        ((RelativeLayout)findViewById(R.id.mini_loading)).setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.mini_player)).setVisibility(View.GONE);
        ((ProgressBar)findViewById(R.id.mini_loading_circle)).setVisibility(View.VISIBLE);
    }

    public void ConnectingFailed() {
        // Reuses StartConnecting to show the overlay, then swaps in the error text and hides the
        // spinner, so the overlay stays up with no progress shown.
        StartConnecting();
        ((TextView)findViewById(R.id.connecting_label)).setText(APPVALUES.StringByName(this, "error_connecting"));
        ((ProgressBar)findViewById(R.id.mini_loading_circle)).setVisibility(View.GONE);
    }

    /**
     * Assumes RadioPlayer.me is non-null; its only caller, onCreate, checks that first.
     */
    private void RefreshMiniPlayer() {
        StartMiniPlayer();
        setCurrentRadio(RadioPlayer.me.getCurrentRadio());
    }

    /**
     * Shows the pause icon because this state means a stream is playing. Calling setSelected(true)
     * on the two labels is what lets a marquee-ellipsized TextView scroll long text.
     */
    public void StartMiniPlayer() {
        ((RelativeLayout)findViewById(R.id.mini_loading)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.mini_player)).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.mini_play)).setImageResource(R.drawable.pause);

        ((TextView)findViewById(R.id.current_radio)).setSelected(true);
        ((TextView)findViewById(R.id.radio_metadata)).setSelected(true);
    }

    /**
     * radio must not be null: both its name and its image are read.
     */
    public void setCurrentRadio(Radio radio) {
        ((TextView)findViewById(R.id.current_radio)).setText(radio.Name());
        radio.LoadImageView(this, findViewById(R.id.radio_miniplayer_icon));
    }

    private void initControls() {
        ((ImageView)findViewById(R.id.search_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSearch();
            }
        });

        ((LinearLayout)findViewById(R.id.mini_player)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBigPlayer();
            }
        });

        ((ImageView)findViewById(R.id.main_burger)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDrawer();
            }
        });

        ((ImageView)findViewById(R.id.timer_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTimerDialog();
            }
        });

        initDrawerControls();
    }

    private void initDrawerControls() {
        NavigationView drawer = this.findViewById(R.id.nav_view);

        drawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // nav_clock is the last case, so it needs no break.
                switch (item.getItemId()) {
                    case R.id.nav_privacy:
                        // Opens the privacy URL, taken from a string resource, in whichever app
                        // handles ACTION_VIEW.
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(APPVALUES.StringByName(MainActivity.this, "url_politica")));
                        startActivity(webIntent);
                        break;
                    case R.id.nav_share:
                        VALUES.ShareApp(MainActivity.this);
                        break;
                    case R.id.nav_rate:
                        VALUES.appInStore(MainActivity.this);
                        break;
                    case R.id.nav_clock:
                        OpenTimerDialog();
                }

                // The drawer closes after any item, whether or not the item matched a case.
                CloseDrawer();

                // Returning false means NavigationView does not mark the tapped item as selected.
                return false;
            }
        });
    }

    private void OpenTimerDialog() {
        TimerDialog tim = new TimerDialog();
        tim.show(getSupportFragmentManager(), "");
    }

    private void OpenSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * Each open creates a new PlayerFragment and replaces whatever sits in big_player_frame, after
     * an interstitial attempt.
     */
    private void OpenBigPlayer() {
        VALUES.TryInterstitial();

        plfr = new PlayerFragment();
        plfr.setActivity(this);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        trans.replace(R.id.big_player_frame, plfr);
        trans.commit();

        // The main content is hidden only after 600 ms, so it stays visible beneath the sliding
        // fragment. The runnable reads plfr at that moment, and does nothing if it has been closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(plfr == null)
                    return;
                ((RelativeLayout)findViewById(R.id.main_content)).setVisibility(View.GONE);
                plfr.TakeBanner();
            }
        }, 600);
    }

    /**
     * Stops the fragment's animation before removing it, then nulls plfr before showing the main
     * content again. Nulling plfr is what makes a delayed runnable from OpenBigPlayer that is
     * still pending skip its work.
     */
    public void CloseBigPlayer() {

        if(plfr != null)
            plfr.StopAnimation();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        trans.remove(plfr).commit();

        plfr = null;

        ((RelativeLayout)findViewById(R.id.main_content)).setVisibility(View.VISIBLE);
        VALUES.recoverBanner();
    }

    /**
     * An open big player is closed first. Otherwise, on tab 3 inside a genre, the first back press
     * returns to the genre list and the second selects tab 0, which clears Genres through the
     * pager. The third shows the press-again message, and a fourth within one second closes the
     * app. Tabs 1 and 4 go straight to tab 0.
     */
    private void backPressed() {

        if(plfr != null) {
            CloseBigPlayer();
            return;
        }

        TabLayout tabs = findViewById(R.id.main_tabs);

        switch(tabs.getSelectedTabPosition()) {
            case 0:
                if(pressAgainToExit)
                    appUtils.CloseApp(this);
                else {
                    pressAgainToExit = true;

                    // Clears the flag after 1000 ms, so a slower second press only shows the
                    // message again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pressAgainToExit = false;
                        }
                    }, 1000);

                    appUtils.Message(this, APPVALUES.StringByName(this, "press_again"));
                }
                break;
            case 1:
                tabs.getTabAt(0).select();
                break;
            case 2:
                CategoryContentFragment countriesFr = pagerAdapter.Countries();
                if(countriesFr.insideCategory())
                    countriesFr.returnToCategory();
                else
                    tabs.getTabAt(0).select();

                break;
            case 3:
                CategoryContentFragment genresFr = pagerAdapter.Genres();
                if(genresFr.insideCategory())
                    genresFr.returnToCategory();
                else
                    tabs.getTabAt(0).select();

                break;
            case 4:
                tabs.getTabAt(0).select();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every path returns false, so the key is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed to backPressed on key down.
            backPressed();
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if(plfr != null)
                    return false;
        }

        return false;
    }

    private void OpenDrawer() {
        ((DrawerLayout) findViewById(R.id.drawer_container)).openDrawer(Gravity.LEFT);
    }

    private void CloseDrawer() {
        ((DrawerLayout) findViewById(R.id.drawer_container)).closeDrawer(Gravity.LEFT);
    }

    /**
     * A null or empty value is replaced with the no_metadata string, and the same text goes to the
     * big player while it is open.
     */
    public void UpdateMetadata(String s) {
        TextView metadata = ((TextView) findViewById(R.id.radio_metadata));

        if(s == null || s.equals(""))
            s = APPVALUES.StringByName(this, "no_metadata");

        metadata.setText(s);

        if(plfr != null)
            plfr.UpdateMetadata(s);
    }

    public void TintClock(boolean tint) {
        ImageView clock = findViewById(R.id.timer_btn);

        // Red while tint is true, dark grey otherwise.
        if(tint)
            clock.setColorFilter(Color.RED);
        else
            clock.setColorFilter(Color.parseColor("#2e2e2e"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void StartNotification() {
        // Starts the PlayerNotification service with the startforeground action string set on the
        // intent.
        Intent intentAction = new Intent(this,PlayerNotification.class);
        intentAction.setAction("com.marothiatechs.customnotification.action.startforeground");
        startService(intentAction);
    }
}
