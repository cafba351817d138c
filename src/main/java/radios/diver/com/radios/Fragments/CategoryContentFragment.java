/*
 * Hosts either the list of categories (CategoryFragment) or the radios of one category
 * (RadioSegmentFragment) in a single frame. categoryName decides which list is shown.
 * displayRadios swaps in the radios of a tapped category, and returnToCategory swaps the list
 * back. After each swap the ad banner is moved into the radio segment when that segment is
 * showing.
 */
package radios.diver.com.radios.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdenex.apps.appbase.appUtils;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Classes.Category;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class CategoryContentFragment extends Fragment {

    View v;
    Fragment current;
    CategoryFragment cfr;
    RadioSegmentFragment rsf;

    /**
     * Fixed ids given to the frame, so a genres instance and a countries instance each place
     * fragments in their own container.
     */
    int GENRES_ID = 23;
    int COUNTRIES_ID = 24;

    int selected;
    int frame;

    public String categoryName = "";

    /**
     * True while a category's radios are shown instead of the category list.
     */
    public boolean insideCategory() {
        return current == rsf;
    }
    public void TakeBanner() {
        if(current == rsf)
            rsf.TakeBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.content_frame,container,false);

        cfr = new CategoryFragment();
        cfr.wrapper = this;
        // Only the exact string "genres" picks genres; any other name, including the default empty
        // one, shows countries.
        if(categoryName.equals("genres")) {
            selected = GENRES_ID;
            v.findViewById(R.id.content_frame).setId(GENRES_ID);
            cfr.list = VALUES.genres;

        }else {
            selected = COUNTRIES_ID;
            v.findViewById(R.id.content_frame).setId(COUNTRIES_ID);
            cfr.list = VALUES.countries;
        }
        setFragment(cfr);
        return v;

}


    private void setFragment(Fragment current) {
        appUtils.setFragment(MainActivity.me.getSupportFragmentManager(),selected,current);
        this.current = current;
        // TakeBanner runs 10 ms after the swap is requested, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TakeBanner();
            }
        },10);
    }
    /**
     * A new segment fragment is built for every category opened; the previous one is replaced.
     */
    public void displayRadios(Category category) {
        rsf = new RadioSegmentFragment();
        rsf.radios = category.getRadios();
        setFragment(rsf);

    }

    /**
     * Does nothing while the category list is already shown; otherwise the radio segment is
     * cleared before the list returns.
     */
    public void returnToCategory() {
        if(current == cfr)
            return;

        rsf.clear();
        setFragment(cfr);
    }

    public void ClearSegment() {
        if(rsf!=null)
            rsf.clear();
    }
}
