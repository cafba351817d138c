/*
 * Holds the app's shared static state and the startup sequence that fills it while the splash
 * screen waits. init starts ad setup with the generic API request, the local database setup and
 * the radio download. The ad and radio steps report to finishLoading by a numeric code, and once
 * every flag is set and radios is non-empty the splash is told to finish. Timers of
 * MAX_LOADING_TIME force the API, interstitial and radio reports, so a missing response cannot
 * stall startup. The other methods read and sort the loaded radios and categories, cache icons,
 * count clicks for interstitials, set a timer alarm, and share or open the app.
 */
package radios.diver.com.radios;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.galdenex.apps.appbase.APPVALUES;
import com.galdenex.apps.appbase.AdMobEvent;
import com.galdenex.apps.appbase.AdMobLoader;
import com.galdenex.apps.appbase.appInitValues;
import com.galdenex.apps.appbase.appUtils;
import com.galdenex.apps.appbase.json_receiver;
import com.galdenex.apps.appbase.json_retriever;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.Activities.SplashActivity;
import radios.diver.com.radios.Classes.AlarmReceiver;
import radios.diver.com.radios.Classes.Category;
import radios.diver.com.radios.Classes.CategorySet;
import radios.diver.com.radios.Classes.Moreapp;
import radios.diver.com.radios.Classes.Radio;
import radios.diver.com.radios.Classes.RadioPlayer;

/**
 * Todos los valores generales se encuentran en este archivo.
 */

public class VALUES {

    /**
     * Set while parsing the radio list to the entry whose ID equals the id_radio_principal string,
     * or whose name matches it ignoring case. When several match, the last one wins; when none
     * does, it keeps its previous value.
     */
    public static Radio mainRadio;

    /**
     * Every radio from the API in response order; each getRadios(SplashActivity) call replaces it
     * with a new empty list and fills it as the response is parsed.
     */
    public static ArrayList<Radio> radios;

    public static ArrayList<Radio> currentList;
    private static String policy = "";
    /**
     * Categories built from the response's country and genre fields, one per distinct exact name,
     * sorted by ShowName once parsing ends.
     */
    public static ArrayList<Category> countries, genres;
    /**
     * Radios whose isFavorite is true at load time, kept sorted by name by orderFavs.
     */
    public static ArrayList<Radio> favorites;
    /**
     * Filled from the moreapps array of the generic API response; initAPI resets it to empty
     * before the request.
     */
    public static ArrayList<Moreapp> moreApps;

    /**
     * Empty until the generic API response is parsed; after that it holds privacy_text with
     * newlines doubled and &quot; turned into a double quote.
     */
    public static String getPolicy(){
        return policy;
    }

    private static AdMobLoader ads;
    /**
     * Null until initAPI has created the loader.
     */
    public static AdMobLoader ADS(){
        return ads;
    }

    /** Se guardan las últimas radios que el usuario ha escuchado, máximo 20. */
    public static ArrayList<Radio> lastHeard;
    static {
        lastHeard = new ArrayList<Radio>();
    }
    public static void NoteHeard(Radio r){
        // A radio already in the list, by equals, is neither added again nor moved, so the list
        // stays in first-heard order.
        if (lastHeard.contains(r))
            return;

        if (lastHeard.size() < 20)
            lastHeard.add(r);
        else{
            // At 20 entries the oldest, at index 0, is dropped before appending, so the 21st
            // distinct radio pushes out the first.
            lastHeard.remove(0);
            lastHeard.add(r);
        }
    }

    /** Cantidad de radios que serán pre-cargadas. */
    public static int PRELOAD_RANGE = 2;
    /** Tiempo máximo de carga en el splash screen. */
    public static int MAX_LOADING_TIME = 5000;

    /** Controlar si todo lo necesario ya se ha cargado. */
    private static boolean loadAPI, loadRadios, interstitial_loaded, already_finished_loading;
    /** El banner se considera cargado desde el inicio. */
    private static boolean banner_loaded = true;
    /**
     * Records one finished startup step by code: 0 for the API, 1 for radios, 2 for the
     * interstitial and 3 for the banner. Any other code sets no flag but still runs the check
     * below. Repeated reports of a code are harmless because the flags only go from false to true.
     */
    private static void finishLoading(final SplashActivity splash, int what){
        if (what == 0) //Loaded API
            loadAPI = true;
        else if (what == 1) //Loaded Radios
            loadRadios = true;
        else if (what == 2) //Loaded Interstitial
            interstitial_loaded = true;
        else if (what == 3) //Loaded banner
            banner_loaded = true;

        // The splash finishes only when all four flags are set and at least one radio is in
        // radios. With an empty list it is never finished from here.
        if (!already_finished_loading && loadAPI && loadRadios && interstitial_loaded && radios.size() > 0 && banner_loaded){
            // Set when the finish is posted, so a second call before it runs posts no other.
            already_finished_loading = true;
            // The splash's finishLoading(true) runs from a Handler post 10 ms later instead of
            // inside the reporting callback.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    splash.finishLoading(true);
                }
            }, 10);
        }
    }

    public static void init(final SplashActivity splash){
        RadioPlayer.init(splash); //Asignar el contexto de la app

        // Offline, nothing below starts, so no step reports to finishLoading from here and only
        // the message is shown.
        if (!APPVALUES.connectedToInternet(splash)){
            appUtils.Message(splash, APPVALUES.StringByName(splash, "no_internet"));
            return;
        }

        initAPI(splash);
        initDB(splash);
        //Cargar radios
        getRadios(splash);

        // OneSignal is started after the loading steps are launched. It shows notifications that
        // arrive while the app is in focus as normal notifications and unsubscribes when the user
        // turns notifications off.
        OneSignal.startInit(splash)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * Describes the local database as version 1, named radios, whose only table, favorites, keys
     * rows by an integer ID, and hands it to APPVALUES.init.
     */
    private static void initDB(Context c){
        appInitValues init = new appInitValues(); //General class that initialize APPVALUES
        init.dbversion = 1;
        init.dbname = "radios";

        init.queries.add("CREATE TABLE favorites (" +
                "ID INT, PRIMARY KEY(ID)"+
                ")");

        APPVALUES.init(c, init);
    }

    private static void initAPI(final SplashActivity ctx){
        String publisher_id = "";

        String bannerID = APPVALUES.StringByName(ctx, "banner_admob"); //parts[0] es el publisher id y [1] el banner id
        String intID = APPVALUES.StringByName(ctx, "interstitial_admob");
        String banner_up = APPVALUES.StringByName(ctx, "second_banner");

        // An ad id string may have the form publisher/unit. For a banner string "p/b",
        // publisher_id becomes "p" and bannerID becomes "b". A string without a slash is used
        // whole and leaves publisher_id empty. Only parts[1] is kept, so "a/b/c" gives "b".
        String[] parts = bannerID.split("/");
        if (parts.length > 1){
            publisher_id = parts[0];
            bannerID = parts[1];
        }

        // For the interstitial and second banner, only the part after the first slash is used;
        // their publisher part is dropped.
        parts = intID.split("/");
        if(parts.length>1) intID = parts[1];

        parts = banner_up.split("/");
        if (parts.length > 1) banner_up = parts[1];

        ads = new AdMobLoader(ctx);
        // Loads with the admob_testcode string, the parsed ids and an empty last argument.
        ads.Load(ctx, APPVALUES.StringByName(ctx, "admob_testcode"), publisher_id, bannerID, intID, "");
        ads.setInterstitialEvent(new AdMobEvent() {
            public void doEvent() {
            }

            // Reports the interstitial only on the first load, since the event is cleared right
            // after.
            public void onLoaded() {
                finishLoading(ctx,2);
                ads.setInterstitialEvent(null);
            }

            public void onFailure() {
            }

            public boolean eventOnFailure() {
                return false;
            }
        });
        final AdView banner = ads.getBanner();
        banner.setAdListener(new AdListener(){
            // The banner likewise reports once and then detaches its listener; as banner_loaded
            // already starts true, this report does not change when the splash finishes.
            public void onAdLoaded(){
                finishLoading(ctx,3);
                banner.setAdListener(null);
            }

            public void onAdClosed() {}
            // Each failed banner load asks ADS() to reload the banner, and the listener stays
            // attached until a load succeeds.
            public void onAdFailedToLoad(int i) {
                ADS().reloadBanner();
            }

            public void onAdLeftApplication() {}
            public void onAdOpened() {}
        });

        // Registers the second_banner unit under the key second.
        ads.AddExtraBanner("second", banner_up);

        moreApps = new ArrayList<Moreapp>();

        // Offline, the API and interstitial steps are reported at once instead of waiting for the
        // timers.
        if (!APPVALUES.connectedToInternet(ctx)) {
            finishLoading(ctx, 0);
            finishLoading(ctx, 2);
        }
        else{
            json_retriever retriever = new json_retriever();
            retriever.receiver = new json_receiver(){
                public void get_json(String json, String ID){ //Parsear información JSON
                    // A null or empty response reports both steps at once, in the else branch
                    // below.
                    if (json != null && !json.equals("")){
                        try{
                            JSONObject allObjects = new JSONObject(json);

                            // Scheduled only after the text parsed as a JSON object, so once the
                            // API answers, the interstitial is reported within 3 s even if no ad
                            // loads. A response that is not an object reaches the catch and leaves
                            // the interstitial report to the MAX_LOADING_TIME timer.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finishLoading(ctx,2); //Even if interstitial didn't load
                                }
                            }, 3000); //3 sec

                            //Sobreescribir la política de privacidad
                            policy = allObjects.getString("privacy_text");
                            // Doubling newlines turns each line break into a blank line, so "a\nb"
                            // becomes "a\n\nb".
                            policy = policy.replace("\n", "\n\n");
                            policy = policy.replace("&quot;", "\"");

                            //Agregar moreapps
                            JSONArray apps = allObjects.getJSONArray("moreapps");
                            // Each entry must carry id, name and icon. A missing key throws, ends
                            // the loop with the apps added so far kept, and lands in the catch,
                            // which still reports the API step.
                            for (int i = 0; i < apps.length(); i++){
                                JSONObject app = apps.getJSONObject(i);
                                String appid = app.getString("id");
                                String appname = app.getString("name");
                                String appicon = app.getString("icon");
                                Moreapp moreapp = new Moreapp(appid, appname, appicon);
                                moreApps.add(moreapp);
                            }

                            finishLoading(ctx,0);

                        }catch (Exception e){
                            finishLoading(ctx,0);
                        }
                    }
                    else{
                        finishLoading(ctx, 0);
                        finishLoading(ctx,2);
                    }
                }
            };

            // The generic API URL is api_url plus generic_api plus the app's package id as the id
            // query parameter.
            String generic_api = APPVALUES.StringByName(ctx, "api_url")+APPVALUES.StringByName(ctx, "generic_api")+"?id=com.example.radioapp";
            retriever.execute(generic_api);
        }


        //Asegurar que siempre pueda continuar (max 5 sec)
        new Handler().postDelayed(new Runnable() {
            // Runs MAX_LOADING_TIME ms after initAPI whatever the request did; reports already
            // made are repeated harmlessly.
            public void run() {
                finishLoading(ctx, 0);
                finishLoading(ctx, 2); //Even if interstitial didn't load
            }
        }, MAX_LOADING_TIME);

    }

    private static void getRadios(final SplashActivity ctx){
        // All four lists are replaced with new empty ones on every call, before the connection
        // check, so offline they stay empty.
        radios = new ArrayList<Radio>();
        countries = new ArrayList<Category>();
        favorites = new ArrayList<Radio>();
        genres = new ArrayList<Category>();

        if (!APPVALUES.connectedToInternet(ctx)){
            finishLoading(ctx, 1);
            return;
        }

        // Compared below against each radio's ID and, ignoring case, its name.
        final String id_principal = APPVALUES.StringByName(ctx, "id_radio_principal");

        json_retriever retriever = new json_retriever();
        retriever.receiver = new json_receiver(){
            public void get_json(String json, String ID){ //Parsear información JSON
                if (json != null && !json.equals("")){
                    try {
                        // A response that is not an array, or an entry missing any key read below,
                        // throws JSONException. Radios parsed before the failure stay in the
                        // lists, and the sorting and report after the catch still run.
                        JSONArray allRadios = new JSONArray(json);
                        String id;
                        for (int i = 0; i < allRadios.length(); i++){
                            JSONObject radio = allRadios.getJSONObject(i);
                            id = radio.getString("ID");
                            String name = radio.getString("name");
                            String url = radio.getString("url");
                            String image = radio.getString("image");
                            // This local String shadows the static genres list inside the loop;
                            // after the loop, genres again means the list of categories.
                            String genres = radio.getString("genres");
                            // The Radio is built with a space after each comma, so "Rock,Pop"
                            // becomes "Rock, Pop"; setGenres replaces this text further down.
                            genres = genres.replace(",", ", ");

                            Radio newRadio = new Radio(id, name, url, image, genres);
                            radios.add(newRadio);

                            if (id.equals(id_principal) || name.toLowerCase().equals(id_principal.toLowerCase())){
                                mainRadio = newRadio;
                            }

                            if (newRadio.isFavorite()){
                                favorites.add(newRadio);
                            }

                            //Agregar país
                            String country =radio.getString("country");
                            // An empty country puts the radio in no country category.
                            if (!country.equals("")){
                                Category catCountry = GetOrAddCountry(ctx, country);
                                catCountry.AddRadio(newRadio);
                            }

                            //Agregar generos
                            String[] genreList = genres.split(",");
                            String genresList = "";
                            for (int j = 0; j < genreList.length; j++) {
                                // Every space is removed from each piece, so " Pop" becomes "Pop"
                                // and "Hip Hop" becomes "HipHop". That stripped text is the key
                                // GetOrAddGenre matches on.
                                String genre = genreList[j].replace(" ", "");
                                if (!genre.equals("")) {
                                    Category newGenre = GetOrAddGenre(ctx, genre);
                                    newGenre.AddRadio(newRadio);
                                    // The stored genre text is rebuilt from each category's
                                    // ShowName, with ", " appended after every non-empty piece
                                    // except the one at the last index.
                                    genresList = genresList + newGenre.ShowName();
                                    if (j < genreList.length-1)
                                        genresList = genresList + ", ";
                                }
                            }
                            newRadio.setGenres(genresList);
                        }

                    } catch (JSONException e){ //Json vacío o malformado

                    }

                    // String.compareTo is case-sensitive and orders by character code, so "Zouk"
                    // sorts before "blues".
                    Collections.sort(genres, new Comparator<Category>() {
                        @Override
                        public int compare(Category lhs, Category rhs) {
                            return lhs.ShowName().compareTo(rhs.ShowName());
                        }
                    });
                    Collections.sort(countries, new Comparator<Category>() {
                        @Override
                        public int compare(Category lhs, Category rhs) {
                            return lhs.ShowName().compareTo(rhs.ShowName());
                        }
                    });

                    // The radios list itself keeps response order; favorites and the radios inside
                    // each category are sorted by name.
                    orderFavs();
                    orderGenres();
                    finishLoading(ctx, 1);
                }
                else{
                    finishLoading(ctx, 1);
                }
            }
        };

        // The radio list URL is api_url plus radios_api.
        String url = APPVALUES.StringByName(ctx, "api_url")+APPVALUES.StringByName(ctx, "radios_api");
        retriever.execute(url);


        //Asegurar que siempre cargará (máx 5 sec)
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Forces the radio report MAX_LOADING_TIME ms after the request starts, even if no
                // response arrives.
                finishLoading(ctx, 1);
            }
        }, MAX_LOADING_TIME);
    }

    //Obtener sublista de todas las radios
    public static ArrayList<Radio> getRadios(int limit){
        // Returns a new list of the first limit radios in list order, or all of them when limit
        // exceeds the count. A limit of zero or less, or radios not yet created, gives an empty
        // list. For 5 radios, limit 3 yields indexes 0 to 2.
        ArrayList<Radio> list = new ArrayList<Radio>();
        if (radios == null)
            return list;

        for (int i = 0; i < limit && i < radios.size(); i++){
            list.add(radios.get(i));
        }

        return list;
    }

    /**
     * Obtener el bitmap del ícono desde el disco duro.
     * @return retorna null si no lo encontró
     */
    public static Bitmap cachedRadioIcon(Context c, Radio r){

        // Icons live at the cache folder plus "/" plus the radio ID plus ".jpg", the same path
        // SaveCacheRadioIcon writes.
        String path = APPVALUES.cache_images_folder(c)+"/"+r.ID()+".jpg";
        File f = new File(path);
        if (!f.exists())
            return null;

        Bitmap bmp = null;
        // decodeFile returns null for a file it cannot decode, so null covers both a missing and
        // an unreadable icon.
        try {bmp = BitmapFactory.decodeFile(path);} catch (Exception e){}
        return bmp;

    }

    /** Guarda el bitmap en el disco duro. */
    public static void SaveCacheRadioIcon(Context c, Radio r, Bitmap bmp){
        String path = APPVALUES.cache_images_folder(c)+"/"+r.ID()+".jpg";

        try{
            // Writes JPEG at quality 100 over any earlier file for the radio. Failures are
            // ignored, so callers cannot tell whether the icon was saved.
            FileOutputStream out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e){ }

    }

    /**
     * Counts notification clicks since the last ResetNotificationInterstitial.
     */
    private static int notificationClicks = 0;
    //Controlar click en notificación
    public static boolean TryNotificationInterstitial(){
        // Returns false for the first two calls and true from the third on: calls 1, 2, 3 and 4
        // give false, false, true and true, until a reset.
        notificationClicks++;
        if(notificationClicks>= 3)
            return true;
        return false;
    }

    public static boolean ShowNotificationInterstitial(){
        // Uses the same threshold as TryNotificationInterstitial but counts no click.
        if (notificationClicks >= 3)
            return true;

        return false;
    }

    public static void ResetNotificationInterstitial(){
        // The threshold is read before the counter is zeroed, so StartNotification runs only when
        // three or more clicks had been counted; MainActivity.me must be set at that point.
        boolean showInt = false;
        if(notificationClicks>=3)
            showInt = true;
        notificationClicks = 0;
        if(showInt){
            MainActivity.me.StartNotification();
        }
    }

    //Obtener o agregar país
    private static Category GetOrAddCountry(Context c, String country){
        // Linear search on exact, case-sensitive Name, so "Peru" and "peru" become two categories.
        // A new category is appended unsorted; sorting happens after parsing.
        for (int i = 0; i < countries.size(); i++){
            if (countries.get(i).Name().equals(country))
                return countries.get(i);
        }
        Category newCountry = new Category(c, country);
        countries.add(newCountry);
        return newCountry;
    }

    private static Category GetOrAddGenre(Context c, String genre){
        // Same lookup as GetOrAddCountry, over the genre list.
        for (int i = 0; i < genres.size(); i++){
            if (genres.get(i).Name().equals(genre))
                return genres.get(i);
        }
        Category newGenre = new Category(c, genre);
        genres.add(newGenre);
        return newGenre;
    }

    //Buscar radios
    public static ArrayList<Radio> searchRadios(String search){
        // Matches keep the order of radios.
        ArrayList<Radio> found = new ArrayList<Radio>();
        for (int i = 0; i < radios.size(); i++){
            // The match is a case-insensitive substring, so an empty search returns every radio.
            // radios must already be loaded.
            if (radios.get(i).Name().toLowerCase().indexOf(search.toLowerCase()) >= 0) //Contiene
                found.add(radios.get(i));
        }
        return found;
    }

    //Generar sets a partir de una lista de categorías
    public static ArrayList<CategorySet> GenerateSet(ArrayList<Category> all){
        ArrayList<CategorySet> sets = new ArrayList<CategorySet>();

        CategorySet currentSet = new CategorySet();

        for (int i = 0; i < all.size(); i++){
            CategorySet moreSet = currentSet.Add(all.get(i));
            // When CategorySet.Add returns a set other than currentSet, the current one is stored
            // in sets and the returned one becomes current.
            if (moreSet != currentSet){ //Se llenó el último
                sets.add(currentSet);
                currentSet = moreSet;
            }
        }

        // The last open set is appended if nothing is stored yet and it is non-empty, or if it is
        // not already the last stored set.
        if (sets.size() == 0 && currentSet.Count() > 0 ||
                sets.size() > 0 && currentSet != sets.get(sets.size()-1))
            sets.add(currentSet);

        return sets;
    }

    //Generar alarma/para el timer
    private static PendingIntent currentAlarm;
    /**
     * Genera una alarma que se dispara tras un tiempo determinado (minutos).
     */
    public static void setAlarm(Context c, int minutes){
        // The fire time is now plus minutes on the wall clock. Calendar.add carries over hours and
        // days, so 23:50 plus 20 gives 00:10 the next day.
        Calendar calendar = (Calendar) Calendar.getInstance().clone();

        calendar.add(Calendar.MINUTE, minutes);

        Intent i = new Intent(c, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(c, 1, i, 0);
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // Only one timer alarm is kept: any alarm stored by an earlier call is cancelled through
        // currentAlarm before the new one is set.
        if (currentAlarm != null)
            am.cancel(currentAlarm);

        currentAlarm = pi;
        // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast to
        // AlarmReceiver.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }

    /** Cancels the pending alarm, if any, and forgets it. */
    public static void RemoveAlarm(){
        if (currentAlarm != null)
            currentAlarm.cancel();
        currentAlarm = null;
    }

    /** Nivel de volumen de música del sistema. */
    public static int getVolume(Context c){
        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context c, int value){
        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 changes the music stream level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    public static void ShareRadio(Context c){
        // Shares the radio RadioPlayer.me is playing. A null current radio makes current.Name()
        // throw inside the try, so no chooser is shown.
        Radio current = RadioPlayer.me.getCurrentRadio();
        try{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, APPVALUES.StringByName(c, "app_name"));

            // In share_content, %x% becomes the radio name and %y% the app's store page link.
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    APPVALUES.StringByName(c, "share_content").
                            replace("%x%", current.Name()).
                            replace("%y%", "http://play.google.com/store/apps/details?id=com.example.radioapp"));

            c.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }catch (Exception e){}
    }

    public static void ShareApp(Context c){
        try{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, APPVALUES.StringByName(c, "app_name"));

            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    APPVALUES.StringByName(c, "shareapp_content").replace("%x%", "com.example.radioapp")
                    );

            c.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }catch (Exception e){}
    }

    public static void appInStore(final Context c){
        // Tries the store app's market link first; when no activity handles it, the web page of
        // the same listing is opened instead.
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.radioapp")));
        } catch (ActivityNotFoundException anfe) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.radioapp")));
        }
    }

    public static void AddFavorite(Radio radio){
        // Appends, then re-sorts by name so favorites stay ordered; only the in-memory list
        // changes here.
        favorites.add(radio);
        orderFavs();
    }

    private static void orderFavs(){
        Collections.sort(favorites, new Comparator<Radio>() {
            @Override
            public int compare(Radio lhs, Radio rhs) {
                return lhs.Name().compareTo(rhs.Name());
            }
        });
    }

    /**
     * Sorts each list returned by a genre or country category's getRadios by name.
     */
    private static void orderGenres(){
        for (int i = 0; i < genres.size(); i++) {
            Collections.sort(genres.get(i).getRadios(), new Comparator<Radio>() {
                @Override
                public int compare(Radio lhs, Radio rhs) {
                    return lhs.Name().compareTo(rhs.Name());
                }
            });
        }
        for (int i = 0; i < countries.size(); i++) {
            Collections.sort(countries.get(i).getRadios(), new Comparator<Radio>() {
                @Override
                public int compare(Radio lhs, Radio rhs) {
                    return lhs.Name().compareTo(rhs.Name());
                }
            });
        }
    }

    /**
     * Starts at 1, so the first TryInterstitial call already reaches the default limit of 2.
     */
    private static int nowInterstitial = 1;
    public static void TryInterstitial(){
        nowInterstitial++;
        // The limit comes from the clicks_para_intersticial string and stays 2 when
        // MainActivity.me is null or the string is not an integer. With limit 2 the counter goes 2
        // (show, reset to 0), 1, 2 (show), so after the first call an ad is requested every second
        // call. With limit 3 the first ad comes on the second call, then every third.
        int lim = 2;
        if (MainActivity.me != null){
            String val = APPVALUES.StringByName(MainActivity.me, "clicks_para_intersticial");
            try{
                lim = Integer.parseInt(val);
            }catch (Exception e){}
        }
        if (nowInterstitial >= lim){ //por defecto cada 2 clicks
            nowInterstitial = 0;
            // The counter resets even when ads is null, so no ad is requested for that turn.
            if (ads != null)
                ads.ShowInterstitial();
        }
    }

    /**
     * The layout that held the banner when recordBannerParent last ran; recoverBanner hands it to
     * switchBanner.
     */
    private static LinearLayout oldParent;
    public static void recordBannerParent(){
        AdView banner = ADS().getBanner();
        if (banner!= null){
            // Call this while the banner is still in its home layout, before it is moved; the cast
            // needs that parent to be a LinearLayout.
            oldParent = (LinearLayout) banner.getParent();
        }
    }

    public static void recoverBanner(){
        // Without an earlier recordBannerParent, oldParent is passed as null.
        ADS().switchBanner(oldParent);
    }

}
