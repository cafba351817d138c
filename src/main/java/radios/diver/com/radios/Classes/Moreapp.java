/*
 * Holds one entry of an other-apps list and starts fetching its icon in the background as soon as
 * the entry is built. LoadImageView shows the bitmap if it has already arrived. Otherwise it
 * remembers the view, and the download callback fills that view once and then forgets it.
 */
package radios.diver.com.radios.Classes;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galdenex.apps.appbase.image_receiver;
import com.galdenex.apps.appbase.image_retriever;

public class Moreapp {

	public String ID;
	public String Title;
	public String Icon;
	public Bitmap image;
	private ImageView img;
	
	public Moreapp(String id, String title, String icon){
		this.ID = id;
		this.Title = title;
		this.Icon = icon;
		downloadImage();
	}

	private void downloadImage(){
		// No download starts for a null or empty icon URL, so image stays null and a waiting view
		// is never filled.
		if(Icon == null || Icon.equals("")){
			return;
		}
		image_retriever ir = new image_retriever();
		ir.receiver = new image_receiver() {
			@Override
			public void receive_image(Bitmap image, String path) {
				Moreapp.this.image = image;
				if (img!=null) {
					img.setImageBitmap(image);
				}
				img = null;
			}
		};
		ir.execute(Icon);
	}

	public void LoadImageView(ImageView v){
		if (image != null) {
			v.setImageBitmap(image);
		}else{
			img = v;
		}
	}

}
