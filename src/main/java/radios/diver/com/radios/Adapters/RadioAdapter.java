package radios.diver.com.radios.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.R;

/**
 * Backs a station list. Each row shows the icon, name and genres, and a heart that toggles the
 * station as a favourite.
 */
public class RadioAdapter extends ArrayAdapter<Radio> {

	/**
	 * Set for the favourites list: a station un-favourited there leaves the shown list.
	 */
	public ListView removeList;

	public RadioAdapter(Context context, ArrayList<Radio> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_radio, parent, false);
		}
		final Radio radio = getItem(position);
		((TextView) convertView.findViewById(R.id.radio_name)).setText(radio.Name());
		((TextView) convertView.findViewById(R.id.radio_genres)).setText(radio.Genres());

		ImageView icon = convertView.findViewById(R.id.radio_icon);
		icon.setImageResource(R.drawable.item);
		radio.LoadImageView(getContext(), icon);

		final ImageView heart = convertView.findViewById(R.id.radio_heart);
		heart.setImageResource(radio.isFavorite() ? R.drawable.favorite : R.drawable.unfavorite);
		heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radio.SwitchFavorite()) {
					heart.setImageResource(R.drawable.favorite);
				} else {
					heart.setImageResource(R.drawable.unfavorite);
					if (removeList != null) {
						remove(radio);
					}
				}
			}
		});
		return convertView;
	}
}
