/*
 * Live search screen: every change to the text runs VALUES.searchRadios on the whole current text
 * and swaps in a new RadioSegmentFragment that holds the matches. recordBannerParent in onCreate
 * is paired with recoverBanner in onDestroy around moving the ad banner into search_banner.
 */
package radios.diver.com.radios.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdenex.apps.appbase.appUtils;

import java.util.ArrayList;

import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Fragments.RadioSegmentFragment;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class SearchActivity extends AppCompatActivity {

    private RadioSegmentFragment fr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The banner parent is recorded before switchBanner moves the banner, so onDestroy has
        // something to recover.
        VALUES.recordBannerParent();
        VALUES.ADS().switchBanner(findViewById(R.id.search_banner));

        ((EditText)findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((ImageView)findViewById(R.id.search_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setFragment() {
        appUtils.setFragment(getSupportFragmentManager(), R.id.search_content, fr);
    }

    /**
     * Runs on every keystroke, deletions included, so typing "ab" builds two fragments in turn.
     * The previous fragment is cleared before it is replaced.
     */
    private void refreshSearch(String str) {
        ArrayList<Radio> radios = VALUES.searchRadios(str);

        if(fr != null)
            fr.clear();

        // Each search result gets a fresh fragment, never a reused one.
        fr = new RadioSegmentFragment();
        fr.radios = radios;

        setFragment();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        VALUES.recoverBanner();
        super.onDestroy();
    }
}
