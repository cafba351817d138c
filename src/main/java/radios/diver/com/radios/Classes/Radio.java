/*
 * Describes one station and manages two resources that are created only when needed: its icon and
 * its ExoRadioPlayer. The icon comes from the VALUES cache first; otherwise it is downloaded from
 * the image URL and then cached. PreparePlayer borrows a player from RadioPlayer.me, the player
 * reports back through finishLoadingStream, and DestroyPlayer releases it only when it is not
 * playing. Favorite state is kept in the favorites table keyed by ID and mirrored in
 * VALUES.favorites.
 */
package radios.diver.com.radios.Classes;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galdenex.apps.appbase.APPVALUES;
import com.galdenex.apps.appbase.image_receiver;
import com.galdenex.apps.appbase.image_retriever;

import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class Radio {

	private String id;
	private String name;
	private String url;
	private String genres;
	private String image;
	ExoRadioPlayer exoplayer;
	private boolean playerLoaded = false;
	private boolean connectionError = false;
	private ImageView loadingView;

	public String ID(){
		return id;
	}

	public String Name(){
		return name;
	}

	public String URL(){
		return url;
	}

	public String Genres(){
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public void LoadImageView(final Context ctx, ImageView v) {
		// The view is stored even on a cache hit. The download callback writes to whichever view
		// was stored last, so if this radio is bound to a newer view before the download ends, the
		// image goes there.
		loadingView = v;
		Bitmap bitmap = VALUES.cachedRadioIcon(ctx, this);
		if (bitmap != null) {
			v.setImageBitmap(bitmap);
			return;
		}
		if (image == null || image.equals("")) {
			return;
		}
		image_retriever ir = new image_retriever();
		ir.receiver = new image_receiver() {
			@Override
			public void receive_image(Bitmap bitmap, String path) {
				// A failed download shows the default item drawable; only successful bitmaps are
				// shown and cached.
				if (bitmap == null || loadingView == null) {
					if (loadingView != null) {
						loadingView.setImageResource(R.drawable.item);
					}
				} else {
					loadingView.setImageBitmap(bitmap);
					VALUES.SaveCacheRadioIcon(ctx, Radio.this, bitmap);
				}
			}
		};
		ir.execute(image);
	}

	public Bitmap getBitmap(Context ctx){
		return VALUES.cachedRadioIcon(ctx, this);
	}

	public Radio(String id, String name, String url, String image, String genres){
		this.id = id;
		this.url = url;
		this.name = name;
		this.image = image;
		this.genres = genres;
	}

	public boolean PlayerLoaded(){
		return playerLoaded;
	}

	public boolean ConnectionError(){
		return connectionError;
	}

	public ExoRadioPlayer getExoplayer() {
		return exoplayer;
	}

	public void DestroyPlayer(){
		if (exoplayer == null) {
			return;
		}
		// A player that is still playing is left attached, and both flags keep their values.
		if (exoplayer.isPlaying()) {
			return;
		}
		connectionError = false;
		playerLoaded = false;
		exoplayer.Destroy();
		exoplayer = null;
		if (loadingView != null) {
			loadingView = null;
		}
	}

	public void PreparePlayer(Context ctx) throws Exception{
		// Calling this again while a player is attached does nothing, so a radio never takes a
		// second player.
		if (exoplayer != null){
			return;
		}
		exoplayer = RadioPlayer.me.getFreeExoplayer(ctx);
		exoplayer.prepareRadio(this);
	}

	public void finishLoadingStream(){
		// playerLoaded is set before RadioPlayer is notified, so FinishLoadingRadio already sees
		// PlayerLoaded() as true.
		playerLoaded = true;
		RadioPlayer.me.FinishLoadingRadio(this);
	}
	
	public boolean SwitchFavorite(){
		// The ID is quoted with sqlEscapeString before being concatenated. With no matching row,
		// the radio is added to both the list and the table; otherwise it is removed from both.
		// The return value is the new state: true means the radio is now a favorite.
		if(APPVALUES.getDb().getquery("SELECT * FROM favorites WHERE ID = " + DatabaseUtils.sqlEscapeString(id)).getCount() == 0){
			VALUES.AddFavorite(this);
			APPVALUES.getDb().query("INSERT INTO favorites (ID) VALUES (" + DatabaseUtils.sqlEscapeString(id) + ")");
			return true;
		}
		else{
			// Radio does not override equals, so remove matches only this exact object, not
			// another Radio with the same ID.
			VALUES.favorites.remove(this);
			APPVALUES.getDb().query("DELETE FROM favorites WHERE ID = " + DatabaseUtils.sqlEscapeString(id));
			return false;
		}
	}
	
	public boolean isFavorite(){
		return (APPVALUES.getDb().getquery("SELECT * FROM favorites WHERE ID = " + DatabaseUtils.sqlEscapeString(id)).getCount() > 0);
	}

}
