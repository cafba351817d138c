/*
 * Supplies five tab fragments to a view pager. All five are created once in the constructor, so
 * getItem returns the same instance each time for a given position. The two
 * CategoryContentFragment instances differ only by categoryName. Positions 0 to 4 map to main
 * radio, radios, countries, genres and favorites in both getItem and TakeBanner. The tab count
 * comes from the caller and is not checked against those five.
 */
package radios.diver.com.radios.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import radios.diver.com.radios.Fragments.CategoryContentFragment;
import radios.diver.com.radios.Fragments.MainRadioFragment;
import radios.diver.com.radios.Fragments.RadioSegmentFragment;
import radios.diver.com.radios.Fragments.RadiosFragment;
import radios.diver.com.radios.VALUES;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private MainRadioFragment mfr;
    private RadiosFragment rfr;
    private CategoryContentFragment cfr;
    private CategoryContentFragment gfr;
    private RadioSegmentFragment rsfr;
    int numberOfTabs;

    public CategoryContentFragment Countries(){
        return cfr;
    }

    public CategoryContentFragment Genres(){
        return gfr;
    }

    public RadioSegmentFragment Favorites(){
        return rsfr;
    }

    /**
     * The fragments are built eagerly, so Countries(), Genres() and Favorites() return usable
     * instances before the pager has shown those tabs.
     */
    public MainPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.numberOfTabs = NumOfTabs;
        mfr = new MainRadioFragment();
        rfr = new RadiosFragment();
        cfr = new CategoryContentFragment();
        cfr.categoryName = "countries";
        gfr = new CategoryContentFragment();
        gfr.categoryName = "genres";
        rsfr = new RadioSegmentFragment();
        // The segment gets the shared list object itself, so additions and removals made through
        // VALUES.favorites show up in it.
        rsfr.radios = VALUES.favorites;
        rsfr.isFavorites = true;
    }

    /**
     * The index follows the same order as getItem; values outside 0 to 4 do nothing.
     */
    public void TakeBanner(int index){
        switch (index){
            case 0: mfr.TakeBanner(); break;
            case 1: rfr.TakeBanner(); break;
            case 2: cfr.TakeBanner(); break;
            case 3: gfr.TakeBanner(); break;
            case 4: rsfr.TakeBanner(); break;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return mfr;
            case 1: return rfr;
            case 2: return cfr;
            case 3: return gfr;
            case 4: return rsfr;
            default: return null;
        }
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }

    public void setStoppedToMainRadio() {
        mfr.StopMain();
    }
}
