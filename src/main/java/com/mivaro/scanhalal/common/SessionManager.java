package com.mivaro.scanhalal.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session of the product page: the barcode shown, the lookup's success code and the product's
 * halal status. ProductContainerActivity stores it when it opens; its fragments read it.
 */
public class SessionManager {

    private static final String PREF_NAME = "ProductSession";
    private static final String KEY_BARCODE = "barcode";
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_STATUS = "status";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createSession(String barcode, int success, String status) {
        pref.edit()
                .putString(KEY_BARCODE, barcode)
                .putInt(KEY_SUCCESS, success)
                .putString(KEY_STATUS, status)
                .commit();
    }

    /**
     * The barcode of the product shown, or null when no session was stored.
     */
    public String getUserDetails() {
        return pref.getString(KEY_BARCODE, null);
    }

    public int getSuccess() {
        return pref.getInt(KEY_SUCCESS, 0);
    }

    /**
     * The product's halal status, or null when no session was stored.
     */
    public String getStatus() {
        return pref.getString(KEY_STATUS, null);
    }
}
