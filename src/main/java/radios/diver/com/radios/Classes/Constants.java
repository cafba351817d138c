/*
 * Gives a fallback bitmap by decoding the icon resource again on every call, with nothing cached.
 */
package radios.diver.com.radios.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import radios.diver.com.radios.R;

public class Constants {

    /** The notification's image: the app's icon. */
    public static Bitmap getDefaultAlbumArt(Context ctx) {
        return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon);
    }
}
