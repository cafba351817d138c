/*
 * Shows VALUES.radios in pages that grow by ten rows as scrolling nears the end. refreshList
 * rebuilds the radios field from VALUES.getRadios(count), makes it the shared current list and
 * sets a new adapter. onScroll prepares players within PRELOAD_RANGE rows of the visible window,
 * releases the others, and loads the next page. preFirst and preLast remember the last window
 * handled, so repeated callbacks for the same rows do nothing.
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

/**
 * Pages through VALUES.radios ten rows at a time and keeps players prepared near the visible
 * window.
 */
public class RadiosFragment extends Fragment {
    View v;
    int count;
    /**
     * Both start at -1, so the first onScroll call never matches and always runs.
     */
    int preFirst = -1;
    int preLast = -1;
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_radios, container, false);
        // Reset on every view creation, so a recreated view starts again at ten rows.
        count = 10;
        refreshList();
        ListView lv = v.findViewById(R.id.radios_list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Taps index VALUES.radios and replace the paged list that refreshList stored as
                // the current list.
                VALUES.currentList = VALUES.radios;
                Radio r = VALUES.radios.get(i);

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
                if (radios == null || VALUES.radios == null) {
                    return;
                }
                // preLast holds the exclusive end of the visible rows.
                if (preFirst == firstVisibleItem && preLast == firstVisibleItem + visibleItemCount) {
                    return;
                }
                preFirst = firstVisibleItem;
                preLast = firstVisibleItem + visibleItemCount;
                // Keep players prepared within PRELOAD_RANGE rows around the visible ones
                int first = firstVisibleItem - VALUES.PRELOAD_RANGE;
                int last = firstVisibleItem + visibleItemCount + VALUES.PRELOAD_RANGE;
                for (int i = 0; i < first; i++) {
                    if (!RadioPlayer.me.isPreloaded(radios.get(i)))
                        radios.get(i).DestroyPlayer();
                }
                // Near the top, first is negative and the i >= 0 check skips those indexes. Near
                // the bottom, last can pass radios.size(); get then throws and the empty catch
                // ignores it.
                for (int i = first; i < last; i++) {
                    try {
                        if (i >=0)
                        radios.get(i).PreparePlayer(v.getContext());
                    } catch (Exception e) {
                    }
                }
                for (int i = last; i < radios.size(); i++) {
                    if (!RadioPlayer.me.isPreloaded(radios.get(i)))
                        radios.get(i).DestroyPlayer();
                }

                // Load 10 more radios when the end of the list is reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && radios.size() < VALUES.radios.size()) {
                    count += 10;
                    refreshList();
                    // refreshList installs a fresh adapter, so the selection is set just below the
                    // previous first visible row.
                    lv.setSelection(firstVisibleItem + 1);
                }

            }
        });
        return v;
    }


    public void TakeBanner() {
        VALUES.ADS().switchBanner(v.findViewById(R.id.radiolist_banner));
    }

    /**
     * The current page. It is null until onCreateView calls refreshList, which onScroll checks.
     */
    ArrayList<Radio> radios;
    private void refreshList() {
        radios = VALUES.getRadios(count);
        VALUES.currentList = radios;
        // On an empty result, radios and currentList are still replaced, but the ListView keeps
        // its previous adapter.
        if (radios.size() > 0) {
            ListView lv = v.findViewById(R.id.radios_list);
            RadioAdapter ra = new RadioAdapter(v.getContext(), radios);
            lv.setAdapter(ra);
        }
    }
}
