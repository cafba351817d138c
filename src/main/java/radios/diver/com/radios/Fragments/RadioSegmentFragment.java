/*
 * Shows a list of radios that the caller supplies, plays the tapped one through the shared
 * RadioPlayer, and prepares players only for the rows on screen. onCreateView inflates the layout
 * into v, fills the ListView through refreshList, then attaches click and scroll listeners. The
 * preloaded list records the radios this fragment prepared so that clear can destroy their
 * players. After clear, preloaded is null and the next scroll event creates a new one.
 */
package radios.diver.com.radios.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Adapters.RadioAdapter;
import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class RadioSegmentFragment extends Fragment {

    /**
     * Set radios and isFavorites before the view is created, because refreshList reads them once
     * in onCreateView. A null list leaves the ListView without an adapter.
     */
    public ArrayList<Radio> radios = new ArrayList<>();
    public boolean isFavorites = false;
    /**
     * Radios prepared here. One radio can appear several times, because each scroll adds the
     * visible rows again, and remove drops only the first copy.
     */
    private ArrayList<Radio> preloaded = new ArrayList<>();

    /**
     * Root view set in onCreateView. refreshList, TakeBanner and the scroll listener all look up
     * children in it, so onCreateView must run first.
     */
    View v;
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_radios, container, false);
        refreshList();
        ListView lv = v.findViewById(R.id.radios_list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The tapped list becomes the shared current list before playback starts.
                // An exception from PlayRadio shows as a failed connection.
                VALUES.currentList = radios;
                // The tapped row position is used directly as the index into radios.
                Radio r = radios.get(i);

                try {
                    RadioPlayer.me.PlayRadio(r);
                } catch (Exception e) {
                    MainActivity.me.ConnectingFailed();
                }
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (radios == null)
                    return;
                if (preloaded == null)
                    preloaded = new ArrayList<Radio>();

                // Release players above the visible rows, prepare the visible ones, release those below
                for (int i = 0; i < firstVisibleItem; i++) {
                    if (!RadioPlayer.me.isPreloaded(radios.get(i))) {
                        preloaded.remove(radios.get(i));
                        radios.get(i).DestroyPlayer();
                    }
                }
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    // The row is added to preloaded before PreparePlayer, so clear still destroys
                    // it if preparing fails. The empty catch lets the remaining visible rows go
                    // on.
                    try {
                        preloaded.add(radios.get(i));
                        radios.get(i).PreparePlayer(v.getContext());
                    } catch (Exception e) {
                    }
                }
                for (int i = firstVisibleItem + visibleItemCount; i < radios.size(); i++) {
                    if (!RadioPlayer.me.isPreloaded(radios.get(i))) {
                        preloaded.remove(radios.get(i));
                        radios.get(i).DestroyPlayer();
                    }
                }


            }
        });

        return v;
    }


    public void TakeBanner() {
        VALUES.ADS().switchBanner(v.findViewById(R.id.radiolist_banner));
    }

    /**
     * Runs once from onCreateView and builds a new adapter over the current radios list.
     */
    private void refreshList() {
        if (radios == null)
            return;

        ListView lv = v.findViewById(R.id.radios_list);
        RadioAdapter ra = new RadioAdapter(v.getContext(), radios);
        // Favorites lists also hand the adapter this ListView through removeList.
        if (isFavorites)
            ra.removeList = lv;
        lv.setAdapter(ra);
    }



    /**
     * Destroys every recorded player, then nulls the field. Because of duplicates, DestroyPlayer
     * can run more than once for the same radio.
     */
    public void clear() {
        if (preloaded != null) {
            for (int i = 0; i < preloaded.size(); i++) {
                preloaded.get(i).DestroyPlayer();
            }
            preloaded.clear();
        }
        preloaded = null;
    }
}
