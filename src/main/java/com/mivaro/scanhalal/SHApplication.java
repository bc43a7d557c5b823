/*
 * Application subclass that serves as a process-wide hub reached through the static instance set
 * in onCreate. onCreate initializes the image library, writes one-time first-launch preferences,
 * and builds the shared AsyncHttpClient with a 20-second timeout and a custom User-Agent. On API
 * 23 and above it starts the GPS tracker and the session-key request only after Dexter reports the
 * permission outcome, whether granted or not; on older versions it does both directly. Address
 * lookup depends on that tracker, so fetchBestMatchAddress leaves bestMatchAddress null until it
 * exists and a location is known. It also keeps the scan count and a lazily created analytics
 * Tracker.
 */
package com.mivaro.scanhalal;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.utils.GPSTracker;
import com.mivaro.scanhalal.utils.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SHApplication extends MultiDexApplication {
    public SHApplication() {
    }

    /**
     * This constructor does not run onCreate, so instance and asyncHttpClient stay null and get
     * and post only log an error until onCreate runs.
     */
    public SHApplication(Context base) {
        // You can directly attach the base context to this instance instead of create a
        // Application object.
        attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Kept only in memory, so it reads false again after every process start.
     */
    private boolean deviceInOfflineMode = false;

    public boolean isDeviceInOfflineMode() {
        return deviceInOfflineMode;
    }

    public void setDeviceInOfflineMode(boolean deviceInOfflineMode) {
        this.deviceInOfflineMode = deviceInOfflineMode;
    }

    private static SHApplication instance;
    /**
     * Static and cleared by GcmIntentService before it posts a notification.
     */
    public static boolean m_bMainActivityForground = false;
    /**
     * Starts at 0 in each process; setScanCount changes only memory, while increaseScanCount also
     * persists the value.
     */
    private int scanCount = 0;
    private GPSTracker gpstracker;
    private Address bestMatchAddress;
    private Tracker mTracker;

    public static SHApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because Dexter.initialize, refreshCredentialForSearchApi and the
        // cache-directory step below all use instance.
        instance = this;
        Fresco.initialize(this);
        Global.fixMadhabOptionString(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        // The key is missing on first run, so the default true selects this branch once; commit
        // writes synchronously before onCreate continues.
        if (prefs.getBoolean("kPrefsAPPFirstLaunch", true)) {
            Timber.v("Greetings, first launch");

            editor.putBoolean("kPrefsAPPFirstLaunch", false);
            editor.putBoolean("kPrefsShouldShowScannerDirectly", false);
            editor.commit();
        } else {
            Timber.v("This launch is not first running, do not apply the one time init");
        }

        asyncHttpClient = new AsyncHttpClient();
        // The timeout is in milliseconds: 20 * 1000 = 20 seconds.
        asyncHttpClient.setTimeout(20 * 1000);
        String appAgent = "Scan Halal " + Util.appVersion(getApplicationContext()) + " (Android; en_US)";
        asyncHttpClient.addHeader("User-Agent", appAgent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.initialize(instance);
                Dexter.checkPermissions(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Called for every report, including denials, so the tracker is built and
                        // the credential request sent even without location permission.
                        initGPSTracker();
                        refreshCredentialForSearchApi();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Lets the system permission dialog continue without showing any rationale
                        // UI.
                        token.continuePermissionRequest();
                    }
                }, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            initGPSTracker();
            refreshCredentialForSearchApi();
        }

        // Runs as soon as the asynchronous permission request has been started, not after the user
        // answers it.
        Util.createDirIfNotExists(Util.getDataDirectory(instance) + "/cache/");
    }

    private void initGPSTracker() {
        gpstracker = new GPSTracker(getApplicationContext());
    }

    /**
     * Returns null when there is no tracker, no location yet, or the geocoder throws IOException;
     * otherwise a list of at most one address, which may be empty.
     */
    private List<Address> getAddress() {
        List<Address> addresses = null;
        if (gpstracker != null && gpstracker.getLocation() != null) {
            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                addresses = gcd.getFromLocation(gpstracker.getLatitude(), gpstracker.getLongitude(), 1);
            } catch (IOException e) {
                Timber.v("getFromLocation", e.toString());
            }
        }
        return addresses;
    }

    // shared instance of the client
    public AsyncHttpClient asyncHttpClient;

    /**
     * With a null client the handler is never called, so callers receive no success or failure
     * callback.
     */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Timber.v("GET Request URL - " + getAbsoluteUrl(url));
        if (asyncHttpClient != null) {
            asyncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
        } else {
            Timber.e("ERROR: asyncHttpClient null");
        }
    }

    /**
     * Fire-and-forget GET whose response and errors are ignored.
     */
    public void get(String url) {
        get(url, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Timber.v("POST Request URL - " + getAbsoluteUrl(url));
        if (asyncHttpClient != null) {
            asyncHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
        } else {
            Timber.e("ERROR: asyncHttpClient null");
        }
    }

    /**
     * Returns its input unchanged, so callers must pass complete URLs.
     */
    private String getAbsoluteUrl(String url) {
        return url;
    }

    /**
     * Requests session keys for this device and app version and saves them into default
     * SharedPreferences under the same key names used in the response.
     */
    public void refreshCredentialForSearchApi() {
        String strUrl = "https://service.example/session_keys.php";
        strUrl = strUrl + "?device_id=" + Global.getUniqueId(instance);
        strUrl = strUrl + "&version=" + Util.appVersion(instance);

        final String finalStrUrl = strUrl;
        get(strUrl, null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Timber.v("API success : " + finalStrUrl);
                        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(instance);
                        SharedPreferences.Editor editor = p.edit();

                        try {
                            // The four keys are read in order; a missing key throws, which skips
                            // that key and all after it.
                            editor.putString(Constants.kCredentialKeySearch, response.getString(Constants.kCredentialKeySearch));
                            editor.putString(Constants.kCredentialKeyHappeningNow, response.getString(Constants.kCredentialKeyHappeningNow));
                            editor.putString(Constants.kCredentialKeyHistory, response.getString(Constants.kCredentialKeyHistory));
                            editor.putString(Constants.kCredentialKeyAlternative, response.getString(Constants.kCredentialKeyAlternative));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed outside the try, so keys written before a failure are still
                        // saved.
                        editor.commit();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Timber.e("API failed : " + finalStrUrl);
                    }
                });
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    /**
     * Increments first, then commits the new total synchronously under kPrefsScanCount.
     */
    public void increaseScanCount() {
        this.scanCount++;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt(Constants.kPrefsScanCount, this.scanCount).commit();
    }

    public Address getBestMatchAddress() {
        return bestMatchAddress;
    }

    /**
     * Uses the single geocoder result; when the lookup yields nothing, the previous address is
     * kept. Geocoder lookups block, so this belongs off the main thread.
     */
    public void fetchBestMatchAddress() {
        List<Address> addresses = getInstance().getAddress();
        if (addresses != null && addresses.size() > 0) {
            bestMatchAddress = addresses.get(0);
        }
    }

    /**
     * Synchronized so that concurrent first callers share one Tracker instead of each creating
     * one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Both policies only log violations, and detectAll turns on every check, including the ones
     * listed before it.
     */
    private void openStrictMode() {
        //
        // Enable StrictMode
        //
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectAll()
                .penaltyLog()
                .build());
    }
}
