package radios.diver.com.radios.Classes;

import android.content.Context;

import com.galdenex.apps.appbase.APPVALUES;

import java.util.ArrayList;

public class Category {

	private String name;
	private String showName;
	private int icon = 0;
	private ArrayList<Radio> radios = new ArrayList<>();

	public void AddRadio(Radio radio) {
		radios.add(radio);
	}

	public ArrayList<Radio> getRadios() {
		return radios;
	}

	public String Name() {
		return name;
	}

	public String ShowName() {
		return showName;
	}

	public Category(Context ctx, String name) {
		this.name = name;
		// For example, "Rock &amp; Pop" becomes "rock__pop". getIdentifier returns 0 when no
		// drawable has that name.
		String icon_name = name.toLowerCase().replace(" ", "_").replace("&amp;", "");
		String packageName = ctx.getPackageName();
		icon = ctx.getResources().getIdentifier(icon_name , "drawable", packageName);
		getShowName(ctx);
	}

	public int Icon() {
		return icon;
	}

	private void getShowName(Context ctx){
		// For example, "Rock &amp; Pop" becomes "rock_and_pop". If the string lookup throws, the
		// raw name is shown.
		String str = name.toLowerCase().replace(" ", "_").replace("&amp;", "&").replace("&", "and");
		try {
			showName = APPVALUES.StringByName(ctx, str);
		}catch (Exception e){
			showName = name;
		}
	}

}
