package com.mivaro.scanhalal.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device and dietary-setting lookups shared by the screens.
 */
public class Global {

    /**
     * OptionsActivity's spinner values: "spinresult" in InfoPrefs is an index into this array and
     * "madhaboption" holds the value at that index.
     */
    private static final String[] kMadhabOptions = { "zabiha", "nonzabiha", "custom" };

    /**
     * A SHA-512 code is 128 hex digits; longer runs of hex digits are not a code.
     */
    private static final Pattern kNotificationCode = Pattern.compile("(?<![0-9a-fA-F])[0-9a-fA-F]{128}(?![0-9a-fA-F])");

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first account whose name is an e-mail address, or "" when there is none.
     */
    public static String getPrimaryEmailId(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return "";
    }

    /**
     * The madhab saved by OptionsActivity, or null before one is chosen.
     */
    public static String getMadhabOption(Context context) {
        SharedPreferences mInfoSettings = context.getSharedPreferences("InfoPrefs", Context.MODE_PRIVATE);
        return mInfoSettings.getString("madhaboption", null);
    }

    /**
     * Rewrites the stored madhab so that it is the option at the stored spinner index. With no
     * index stored the madhab is left as it is.
     */
    public static void fixMadhabOptionString(Context context) {
        SharedPreferences mInfoSettings = context.getSharedPreferences("InfoPrefs", Context.MODE_PRIVATE);
        int spinresult = mInfoSettings.getInt("spinresult", -1);
        if (spinresult >= 0 && spinresult < kMadhabOptions.length
                && !kMadhabOptions[spinresult].equals(mInfoSettings.getString("madhaboption", null))) {
            mInfoSettings.edit().putString("madhaboption", kMadhabOptions[spinresult]).commit();
        }
    }

    /**
     * The 128-hex-digit product code in a notification message, or "" when there is none.
     */
    public static String extractBarcodeFromNotification(String message) {
        if (message == null) {
            return "";
        }
        Matcher matcher = kNotificationCode.matcher(message);
        return matcher.find() ? matcher.group() : "";
    }
}
