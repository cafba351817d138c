/*
 * Robolectric tests for the APPVALUES helpers, each check driven through shadowed Android services
 * rather than a device. Database tests first call initDb so the static database holds a notes
 * table, then read rows back through getDb. Connectivity, wifi, orientation, storage and
 * permission checks each set the shadow's state first and then assert the helper's answer,
 * flipping the state to cover the opposite case. The last tests register a fake media provider to
 * check image listing and cursor closing, and build Activities where a helper needs one.
 */
package com.galdenex.apps.appbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import radios.diver.com.radios.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AppvaluesTest {
    /**
     * The Robolectric application for this test, used as the Context for every helper call.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Initialises APPVALUES with one creation query, so tests that read the notes table find it
     * there.
     */
    private void initDb() {
        appInitValues v = new appInitValues();
        v.dbname = "test.db";
        v.dbversion = 1;
        v.queries.add("CREATE TABLE notes (id INTEGER)");
        APPVALUES.init(app, v);
    }

    /**
     * Counts every row of the named table; try-with-resources closes the cursor even when the
     * count throws. The name is concatenated into the SQL, so only the fixed table names written
     * in these tests are passed.
     */
    private int rows(String table) {
        try (Cursor c = APPVALUES.getDb().getquery("SELECT * FROM " + table)) {
            return c.getCount();
        }
    }

    @Test
    public void initCreatesDatabaseAndConfigRoundTrips() {
        initDb();
        // The notes table comes from the init query and starts empty.
        assertEquals(0, rows("notes"));
        APPVALUES.updateConfig("theme", "dark");
        assertEquals("dark", APPVALUES.getConfig("theme"));
    }

    @Test
    public void configUnknownQuotedAndUpdated() {
        initDb();
        // A key never stored reads back as an empty string, not null.
        assertEquals("", APPVALUES.getConfig("missing"));
        // Both the key and the value contain single quotes, so this checks that they survive the
        // write and the read unchanged.
        APPVALUES.updateConfig("it's", "a 'quoted' value");
        assertEquals("a 'quoted' value", APPVALUES.getConfig("it's"));
        APPVALUES.updateConfig("it's", "new");
        assertEquals("new", APPVALUES.getConfig("it's"));
        // Two updates of the same key leave a single appconfig row, so the second update replaced
        // the value instead of adding a row.
        assertEquals(1, rows("appconfig"));
    }

    /**
     * Installs a NetworkInfo built by AppStart.network for one connection type, so each call
     * changes only that type's state.
     */
    private void network(int type, String name, boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, AppStart.network(type, name, on));
    }

    @Test
    public void deviceAndStorageQueries() {
        // The default locale is saved and restored so that the language set here does not leak
        // into later tests.
        Locale saved = Locale.getDefault();
        APPVALUES.SetLanguage("fr");
        assertEquals("fr", APPVALUES.Lang());
        Locale.setDefault(saved);

        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        // Wifi up and mobile down: the device counts as online and on wifi.
        assertTrue(APPVALUES.connectedToInternet(app) && APPVALUES.ConnectedToWifi(app));
        network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        // With both types down, neither check may report a connection.
        assertFalse(APPVALUES.connectedToInternet(app) || APPVALUES.ConnectedToWifi(app));
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        // Mobile alone counts as internet but not as wifi.
        assertTrue(APPVALUES.connectedToInternet(app));
        assertFalse(APPVALUES.ConnectedToWifi(app));

        WifiManager wm = app.getSystemService(WifiManager.class);
        // The SSID is reported only while wifi is enabled; with wifi turned off the name comes
        // back empty.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wm).setConnectionInfo(info);
        wm.setWifiEnabled(true);
        assertEquals("Home", APPVALUES.WifiName(app));
        wm.setWifiEnabled(false);
        assertEquals("", APPVALUES.WifiName(app));

        // The qualifiers change the configuration's orientation, which the helper reports as a
        // word.
        RuntimeEnvironment.setQualifiers("port");
        assertEquals("portrait", APPVALUES.screenOrientation(app));
        RuntimeEnvironment.setQualifiers("land");
        assertEquals("landscape", APPVALUES.screenOrientation(app));

        File ext = Environment.getExternalStorageDirectory();
        // Mounted and removable storage counts both as available external memory and as an SD
        // card; the same storage marked non-removable is no SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(ext, true);
        assertTrue(APPVALUES.externalMemoryAvailable() && APPVALUES.hasSDcard());
        ShadowEnvironment.setExternalStorageRemovable(ext, false);
        assertFalse(APPVALUES.hasSDcard());
        // registerStats takes the block count, free blocks and available blocks. Sizes are block
        // counts times BLOCK_SIZE, and the available size uses the available blocks (80), not the
        // free ones (90).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 90, 80);
        ShadowStatFs.registerStats(ext, 50, 40, 30);
        long b = ShadowStatFs.BLOCK_SIZE;
        assertEquals(80 * b, APPVALUES.getAvailableInternalMemorySize());
        assertEquals(100 * b, APPVALUES.getTotalInternalMemorySize());
        assertEquals(30 * b, APPVALUES.getAvailableExternalMemorySize());
        assertEquals(50 * b, APPVALUES.getTotalExternalMemorySize());
        // Once the storage is unmounted, both external sizes return -1 instead of a byte count.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(APPVALUES.externalMemoryAvailable());
        assertEquals(-1, APPVALUES.getAvailableExternalMemorySize());
        assertEquals(-1, APPVALUES.getTotalExternalMemorySize());

        // The internal directory is the app's data directory; the external one is the public
        // Pictures directory.
        assertEquals(app.getApplicationInfo().dataDir, APPVALUES.internalDir(app));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString(), APPVALUES.externalDir());
    }

    @Test
    public void resourcesByName() {
        // Resources are looked up by their name: app_name resolves to the string "Radios", and the
        // icon drawable to a path ending in icon.png.
        assertEquals("Radios", APPVALUES.StringByName(app, "app_name"));
        assertTrue(APPVALUES.DrawableByName(app, "icon").endsWith("icon.png"));
    }

    @Test
    public void cacheFolders() {
        // An empty subfolder name gives the cache directory itself; a non-empty name gives a
        // directory that exists after the call.
        assertEquals(app.getCacheDir().toString(), APPVALUES.CacheFolder(app, ""));
        assertTrue(new File(APPVALUES.CacheFolder(app, "sub")).isDirectory());
        // The image cache folder holds a .nomedia file. A candidate image name is 10 letters or
        // digits plus .jpg, and no file of that name exists in the folder yet.
        String imgs = APPVALUES.cache_images_folder(app);
        assertTrue(new File(imgs, ".nomedia").isFile());
        String name = APPVALUES.get_possible_cache_image_filename(app);
        assertTrue(name, name.matches("[A-Za-z0-9]{10}\\.jpg"));
        assertFalse(new File(imgs, name).exists());
    }

    @Test
    public void permissions() {
        // Short names map to android.permission constants. check_permissions is true only once
        // every listed permission has been granted.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] both = {"camera", "record_audio"};
        assertEquals("android.permission.CAMERA", APPVALUES.get_permission_by_name("camera"));
        assertFalse(APPVALUES.check_permission(a, "camera"));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        assertTrue(APPVALUES.check_permission(a, "camera"));
        assertFalse(APPVALUES.check_permissions(a, both));
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        assertTrue(APPVALUES.check_permissions(a, both));

        // The short name is mapped before the request, and request code 7 is passed through
        // unchanged.
        APPVALUES.request_permissions(a, 7, new String[] {"read_contacts"});
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(7, req.requestCode);
        assertArrayEquals(new String[] {"android.permission.READ_CONTACTS"}, req.requestedPermissions);
    }

    /** The media store: two DATA rows naming the volume asked for. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the test can reach the cursors this provider handed out and check that
         * each one was closed.
         */
        static final List<Cursor> given = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            given.add(c);
            // Path segment 0 of a media URI is its volume name, so every row names the volume that
            // was queried.
            c.addRow(new Object[] {uri.getPathSegments().get(0) + "/a.jpg"});
            c.addRow(new Object[] {uri.getPathSegments().get(0) + "/b.jpg"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void phoneImagesExternalThenInternal() {
        // Registered under the media authority so that MediaStore queries reach it. External rows
        // must come before internal ones, from exactly two queries whose cursors are both closed.
        ShadowContentResolver.registerProviderInternal("media", new Media());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Arrays.asList("external/a.jpg", "external/b.jpg", "internal/a.jpg", "internal/b.jpg"),
                APPVALUES.getPhoneImages(a));
        assertEquals(2, Media.given.size());
        for (Cursor c : Media.given)
            assertTrue("cursor closed", c.isClosed());
    }

    @Test
    public void analyticsRegistersScreenFromActivity() {
        // Passes as long as registering a screen on a plain Activity throws nothing.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new AppbaseAnalytics(a).registerScreen(a, "main");
    }
}
