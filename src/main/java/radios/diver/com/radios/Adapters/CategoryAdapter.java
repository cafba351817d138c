/*
 * Binds a list of Category objects to list rows, each showing the category's display name, its
 * radio count in parentheses and its icon. Tapping a row hands that category to the
 * CategoryContentFragment given through setWrapper, so setWrapper must be called before any row
 * can be clicked.
 */
package radios.diver.com.radios.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import radios.diver.com.radios.Classes.Category;
import radios.diver.com.radios.Fragments.CategoryContentFragment;
import radios.diver.com.radios.R;

public class CategoryAdapter extends BaseAdapter {
 
	private Context context;
	private ArrayList<Category> items;
	private CategoryContentFragment wrapper;

	public void setWrapper(CategoryContentFragment wrapper) {
		this.wrapper = wrapper;
	}

	public CategoryAdapter(Context context, ArrayList<Category> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; the text, the icon and the click listener are all
		// reset below, so a reused view never keeps the previous category.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_category, parent, false);
		}
		final Category category = items.get(position);
		TextView name = convertView.findViewById(R.id.category_name);
		name.setText(category.ShowName());
		TextView count = convertView.findViewById(R.id.category_count);
		count.setText("(" + category.getRadios().size() + ")");

		ImageView icon = convertView.findViewById(R.id.category_icon);
		// Category stores 0 when getIdentifier found no drawable for its name, so such rows get
		// the default item drawable.
		if (category.Icon()==0) {
			icon.setImageResource(R.drawable.item);
		}else{
			icon.setImageResource(category.Icon());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wrapper.displayRadios(category);
			}
		});
		return convertView;
	}
}
