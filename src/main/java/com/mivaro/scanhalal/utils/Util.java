package com.mivaro.scanhalal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Small helpers: app version, storage paths, app preferences, hashing, screen metrics, JSON array
 * edits and the service reachability check.
 */
public class Util {

    /**
     * The host that internetConnectionAvailable tries to reach.
     */
    private static final String kServiceHost = "app-service.example";
    private static final int kServicePort = 443;

    public static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "appVersion");
            return "";
        }
    }

    public static boolean createDirIfNotExists(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    /**
     * The app's folder on external storage; its "cache" folder holds the camera pictures.
     */
    public static String getDataDirectory(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * A string from the default preferences; "" when the key is unset.
     */
    public static String getAppPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setAppPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * The SHA-512 digest of the UTF-8 text as 128 lower-case hex digits.
     */
    public static String createSHA512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dp2px(Context context, int dp) {
        return getPixelFromDips(context, dp);
    }

    public static int getPixelFromDips(Context context, float dips) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Whether a connection to the app's service host opens within timeOut milliseconds. The
     * attempt runs on its own thread, so the caller (the UI thread too) waits at most timeOut.
     */
    public static boolean internetConnectionAvailable(final int timeOut) {
        final AtomicBoolean reached = new AtomicBoolean(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(kServiceHost, kServicePort), timeOut);
                    reached.set(true);
                } catch (IOException e) {
                    Timber.v("Service host not reached: " + e);
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Timber.v(e.toString());
                    }
                }
            }
        });
        thread.start();
        try {
            thread.join(timeOut);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reached.get();
    }

    /**
     * Removes the element at index from the array itself.
     */
    public static void remove(JSONArray jsonArray, int index) {
        jsonArray.remove(index);
    }

    /**
     * Inserts obj at index in the array itself, moving the later elements one place on.
     */
    public static void insertObjToJSONArray(JSONArray jsonArray, int index, JSONObject obj) throws JSONException {
        for (int i = jsonArray.length(); i > index; i--) {
            jsonArray.put(i, jsonArray.get(i - 1));
        }
        jsonArray.put(index, obj);
    }

    /**
     * The display size in pixels: x is the width, y the height.
     */
    public static Point screenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
