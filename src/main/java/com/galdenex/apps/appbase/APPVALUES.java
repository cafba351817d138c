/*
 * Static helpers shared across the app: a single LocalDatabase created by init, a name/value
 * config store built on its appconfig table, and one-call queries for locale, network, storage,
 * permissions, resources and MediaStore image paths. The database handle is held statically, and
 * init must run before getDb, getConfig or updateConfig, which otherwise work on a null handle.
 * The cache-image helpers chain together: get_possible_cache_image_filename calls
 * cache_images_folder, which calls CacheFolder, so asking for a filename also creates the folder
 * and its .nomedia marker.
 */
package com.galdenex.apps.appbase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class APPVALUES {
        /**
         * Assigned only by init; stays null until then.
         */
        private static LocalDatabase db;
        public static LocalDatabase getDb() {
            return db;
        }
        /**
         * Returns the language code of the process default Locale, so after SetLanguage("es") it
         * returns "es".
         */
        public static String Lang() {
            Locale loc = Locale.getDefault();
            return loc.getLanguage();
        }
        /**
         * Only the default Locale is replaced; no resource Configuration is updated here.
         */
        public static void SetLanguage(String lang) {
            Locale loc = new Locale(lang);
            Locale.setDefault(loc);
        }
        /**
         * Opens the LocalDatabase with the name, version and queries carried by values; calling it
         * again replaces the held handle.
         */
        public static void init(Context ctx, appInitValues values) {
            db = new LocalDatabase(ctx, values.dbname, values.dbversion, values.queries);
        }
        /**
         * Scans every NetworkInfo and returns true if any entry whose type name is WIFI or MOBILE
         * (case-insensitive) is connected; other type names never count. Example: WIFI
         * disconnected and MOBILE connected gives wifi=false, mobile=true, result true.
         */
        public static boolean connectedToInternet(Context ctx) {
            boolean wifi = false;
            boolean mobile = false;
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info[] = cm.getAllNetworkInfo();
            for (NetworkInfo inf : info) {
                if (inf.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (inf.isConnected()) {
                        wifi = true;
                    }
                }
                if (inf.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (inf.isConnected()) {
                        mobile = true;
                    }
                }
            }
            return wifi || mobile;
        }

        // Doubles single quotes so a value can't break out of its SQL string literal
        private static String sqlEscape(String value) {
            return value == null ? null : value.replace("'", "''");
        }

        /**
         * Looks up one appconfig row by name and returns the third column (index 2) of the first
         * match; a missing name returns the empty string, so an absent key and a stored empty
         * value look the same.
         */
        public static String getConfig(String name){
            // The name is escaped before quoting, e.g. O'Neil becomes O''Neil inside the literal.
            Cursor c = db.getquery("SELECT * FROM appconfig WHERE name='"+ sqlEscape(name) + "'");
            if(c.getCount() == 0) {
                c.close();
                return  "";
            }
            // The cursor starts before the first row, so it must be moved before reading.
            c.moveToFirst();
            String value = c.getString(2);
            c.close();
            return value;
        }

        /**
         * Upsert: checks for an existing row by name, then either inserts a new name/value pair or
         * updates the value of every row with that name. The check and the write are separate
         * statements, and the lookup cursor is closed only after the write.
         */
        public static void updateConfig(String name, String val) {
            Cursor c = db.getquery("SELECT * FROM appconfig WHERE name='"+ sqlEscape(name) + "'");
            if(c.getCount() == 0)
                db.query("INSERT INTO appconfig (name, value) VALUES ('" + sqlEscape(name) + "', '" + sqlEscape(val)+"')");
            else
                db.query("UPDATE appconfig SET value = '" + sqlEscape(val) + "' WHERE name = '" + sqlEscape(name) + "'");
            c.close();
        }

        /**
         * Path of the application's private data directory, taken from its ApplicationInfo.
         */
        public static String internalDir(Context ctx) {
            return ctx.getApplicationInfo().dataDir;
        }

        /**
         * Public Pictures directory on external storage as a path string; the directory is not
         * created here.
         */
        public static String externalDir() {
            return Environment.getExternalStoragePublicDirectory (
                    Environment.DIRECTORY_PICTURES).toString();
        }

        /**
         * Checks WRITE_EXTERNAL_STORAGE for the calling process or this app, returning true only
         * when it is granted.
         */
        public static boolean checkWriteExternalPermission(Context ctx) {
            String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            int res = ctx.checkCallingOrSelfPermission(permission);
            return (res == PackageManager.PERMISSION_GRANTED);
        }

        /**
         * True only when external storage is mounted and also removable; mounted built-in storage
         * returns false, unlike externalMemoryAvailable, which checks mounting alone.
         */
        public static boolean hasSDcard() {
            boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            return isSDPresent && android.os.Environment.isExternalStorageRemovable();
        }

        /**
         * Any orientation other than ORIENTATION_PORTRAIT, including undefined, is reported as
         * "landscape".
         */
        public static String screenOrientation(Context ctx) {
            String val = "landscape";
            int orientation = ctx.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val = "portrait";
            }
            return val;
        }

        /**
         * Resolves a string resource by its name in this package; an unknown name gives id 0, and
         * getString(0) throws Resources.NotFoundException.
         */
        public static String StringByName(Context ctx, String res) {
            String package_name = ctx.getPackageName();
            int resId = ctx.getResources().getIdentifier(res, "string", package_name);
            return ctx.getString(resId);
        }

        public static String DrawableByName(Context ctx, String res) {
            String package_name = ctx.getPackageName();
            int resId = ctx.getResources().getIdentifier(res, "drawable", package_name);
            return ctx.getString(resId);
        }

        /**
         * Checks only the TYPE_WIFI network entry, unlike connectedToInternet, which also accepts
         * mobile.
         */
        public static boolean ConnectedToWifi(Context ctx) {
            ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {
                return  true;
            }
            return  false;
        }

        /**
         * Returns the SSID without its quotes when Wi-Fi is enabled and the supplicant state maps
         * to CONNECTED or OBTAINING_IPADDR; otherwise it returns the empty string. Example:
         * "\"HomeNet\"" becomes HomeNet.
         */
        public static String WifiName(Context ctx){
            String wifiName = "";
            WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

            if(manager.isWifiEnabled()) {
                WifiInfo wifiInfo = manager.getConnectionInfo();
                if(wifiInfo != null) {
                    // Maps the low-level supplicant state to a DetailedState, so a link still
                    // waiting for its IP address also counts as connected.
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                    if(state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        wifiName = wifiInfo.getSSID().replace("\"","");
                    }
                }

            }
            return  wifiName;
        }

        /**
         * Returns the app cache directory for an empty d, otherwise cacheDir/d after trying to
         * create it. mkdir makes one level only and its result is ignored, so the returned path
         * may not exist. Example: d="imgs" gives "<cache>/imgs". A null d throws
         * NullPointerException.
         */
        public static String CacheFolder(Context ctx, String d) {
            // Concatenating with "" turns the File into its path string.
            String dir = ctx.getCacheDir() + "";
            if (d.equals("")) {
                return dir;
            }
            String seek = dir + "/" + d;
            File seekdir = new File(seek);
            seekdir.mkdir();
            return seek;
        }

        /**
         * name is the short permission name, expanded by get_permission_by_name before
         * ContextCompat checks it.
         */
        public static boolean check_permission(Activity app, String name) {
            String perm = get_permission_by_name(name);
            return ContextCompat.checkSelfPermission(app, perm) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * True only if every named permission is granted; stops at the first denied one. An empty
         * array returns true.
         */
        public static boolean check_permissions(Activity app, String[] names) {
            for (int i = 0; i < names.length; i++) {
                if (!check_permission(app, names[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Expands each short name into a full permission string, in the same order, and asks the
         * system to show the request; the answer comes back to the activity with the given request
         * code.
         */
        public static void request_permissions(Activity app, int code, String[] names) {
            String[] outPerms = new String[names.length];
            for (int i = 0; i < outPerms.length; i++) {
                outPerms[i] = get_permission_by_name(names[i]);
            }
            ActivityCompat.requestPermissions(app, outPerms, code);
        }

        /**
         * Upper-cases the short name and prefixes the platform permission namespace, e.g. "camera"
         * becomes "android.permission.CAMERA".
         */
        public static String get_permission_by_name(String name) {
            return "android.permission." + name.toUpperCase();
        }

        /**
         * True when the external storage state is MEDIA_MOUNTED, whether the storage is removable
         * or not.
         */
        public static boolean externalMemoryAvailable() {
            return android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
        }

        /**
         * Free bytes on the data partition: available blocks times block size, e.g. 250000 blocks
         * × 4096 bytes = 1,024,000,000 bytes.
         */
        public static long getAvailableInternalMemorySize() {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;

        }

        /**
         * Total bytes on the data partition, counting every block rather than only the free ones.
         */
        public static long getTotalInternalMemorySize() {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;

        }

        /**
         * Free bytes on primary external storage, or -1 when it is not mounted, so callers must
         * read -1 as unavailable rather than as no free space.
         */
        public static long getAvailableExternalMemorySize() {
            if (externalMemoryAvailable()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                return availableBlocks * blockSize;
            } else {
                return -1;
            }
        }

        /**
         * Total bytes on primary external storage, or -1 when it is not mounted.
         */
        public static long getTotalExternalMemorySize() {
            if (externalMemoryAvailable()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();
                return totalBlocks * blockSize;
            } else {
                return -1;
            }
        }



        /**
         * Collects the file paths of images known to MediaStore, external volume first and then
         * internal, in each provider's default order.
         */
        public static ArrayList<String> getPhoneImages(Activity a) {
            ArrayList<String> resp = new ArrayList<String>();
            // Columns to read: file path and bucket name
            String[] projection = { MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
            // Create the cursor pointing to the external storage images
            Cursor cursor = a.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, // Return all image files
                    null, // Selection args (none).
                    null);
            // Get the column index of the image file path
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            while (cursor.moveToNext()) {
                resp.add(cursor.getString(columnIndex));
            }
            cursor.close();
            // Reuses the same projection against the internal volume; its paths are appended after
            // the external ones.
            cursor = a.getContentResolver().query(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection,
                    null, // Return all image files
                    null, // Selection args (none).
                    null); // Sort order.
            // Get the column index of the image file path
            columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            // Add all the image paths to the list
            while (cursor.moveToNext()) {
                resp.add(cursor.getString(columnIndex));
            }
            cursor.close();
            return resp;
        }

        /**
         * Ensures <cache>/.cacheimgs exists and holds an empty .nomedia file, which tells the
         * media scanner to skip the folder. Any error while creating the marker is ignored, and
         * the directory path is still returned.
         */
        public static String cache_images_folder(Context ctx) {
            String dir = CacheFolder(ctx, ".cacheimgs");
            try {
                File nomedia = new File(dir + "/.nomedia");
                if(!nomedia.exists())
                    nomedia.createNewFile();
            }
            catch(Exception ex) {
            }
            return dir;
        }

        /**
         * Defaults the extension to jpg.
         */
        public static String get_possible_cache_image_filename(Context ctx) {
            return get_possible_cache_image_filename(ctx, "jpg");
        }

        /**
         * Draws names from appUtils.getRandomString(10) until one is found that does not exist in
         * the cache images folder, and returns only the filename, not the full path. Nothing is
         * created, so the name is not reserved between this call and the caller's write.
         */
        public static String get_possible_cache_image_filename(Context ctx, String ext) {
            String dir = cache_images_folder(ctx);
            String filename = appUtils.getRandomString(10) + "." + ext;
            String finalpath = dir + "/" + filename;
            File fin = new File(finalpath);
            // Each collision draws a fresh random name.
            while (fin.exists()) {
                filename = appUtils.getRandomString(10) + "." + ext;
                finalpath = dir + "/" + filename;
                fin = new File(finalpath);
            }
            return filename;
        }
    }
