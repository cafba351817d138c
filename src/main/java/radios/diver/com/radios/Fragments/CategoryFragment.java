/*
 * Shows a list of categories through CategoryAdapter. The caller sets `list` and `wrapper` before
 * the view is created, and the wrapper is handed on to the adapter.
 */
package radios.diver.com.radios.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import radios.diver.com.radios.Adapters.CategoryAdapter;
import radios.diver.com.radios.Classes.Category;
import radios.diver.com.radios.Classes.CategorySet;
import radios.diver.com.radios.R;

public class CategoryFragment extends Fragment {


    View v;
    private ArrayList<CategorySet> set;

    /**
     * Read only in onCreateView, so it must be assigned before the view is created.
     */
    public ArrayList<Category> list;
    public CategoryContentFragment wrapper;
    public CategoryFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_categories,container,false);

        ListView categoryList = v.findViewById(R.id.list_categories);

        // Built against whatever list was assigned when the view is created; a later change of
        // `list` does not reach this adapter.
        CategoryAdapter categoryAdapter = new CategoryAdapter(v.getContext(),this.list);
        categoryAdapter.setWrapper(wrapper);
        categoryList.setAdapter(categoryAdapter);

        return v;

    }

}
