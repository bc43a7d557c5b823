/*
 * Unit checks of helpers in Util and Global, run under Robolectric for the application context and
 * its SharedPreferences. They cover hashing and picking a hash out of notification text, rewriting
 * the stored madhab option from its stored index, and editing a JSONArray by position.
 */
package com.mivaro.scanhalal.common;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the product lookup, notifications and dietary settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    /**
     * The test expects this to be what Util.createSHA512 gives for "abc": 128 lower-case hex
     * digits.
     */
    private static final String ABC = "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
            + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f";

    /** SHA-512 as 128 lower-case hex digits; a notification's code is a lone 128-hex run. */
    @Test
    public void productCodes() {
        assertEquals(ABC, Util.createSHA512("abc"));
        assertEquals("06df05371981a237", Util.createSHA512("5").substring(0, 16));
        // The hash is found inside other text and kept in its own case. A run of 129 hex digits,
        // one of 127, or null text each give the empty string.
        assertEquals(ABC, Global.extractBarcodeFromNotification("Look at " + ABC + ", now halal"));
        assertEquals(ABC.toUpperCase(), Global.extractBarcodeFromNotification(ABC.toUpperCase()));
        assertEquals("", Global.extractBarcodeFromNotification("Look at " + ABC + "0"));
        assertEquals("", Global.extractBarcodeFromNotification(ABC.substring(1)));
        assertEquals("", Global.extractBarcodeFromNotification(null));
    }

    /** The stored madhab follows the stored option index; without an index it stays. */
    @Test
    public void madhabFollowsTheStoredIndex() {
        SharedPreferences info = app().getSharedPreferences("InfoPrefs", 0);
        // commit() writes synchronously, so fixMadhabOptionString reads the new values at once.
        // With no spinresult stored, the string is left alone, trailing space included.
        info.edit().putString("madhaboption", "Zabiha ").commit();
        Global.fixMadhabOptionString(app());
        assertEquals("Zabiha ", Global.getMadhabOption(app()));
        info.edit().putInt("spinresult", 1).commit();
        Global.fixMadhabOptionString(app());
        assertEquals("nonzabiha", Global.getMadhabOption(app()));
        info.edit().putInt("spinresult", 3).putString("madhaboption", "custom").commit();
        Global.fixMadhabOptionString(app());
        assertEquals("custom", Global.getMadhabOption(app()));
    }

    /** Remove and insert edit the array in place, as marking a notification read does. */
    @Test
    public void jsonArrayEditsKeepOrder() throws Exception {
        JSONArray a = new JSONArray("[{\"n\":0},{\"n\":1},{\"n\":2}]");
        JSONObject read = new JSONObject("{\"n\":9}");
        // Removing index 1 and inserting at 1 replaces the middle object. Inserting at 0 shifts
        // everything right, and inserting at 4, the length, appends: [0,9,2] becomes [9,0,9,2] and
        // then [9,0,9,2,9].
        Util.remove(a, 1);
        Util.insertObjToJSONArray(a, 1, read);
        assertEquals("[{\"n\":0},{\"n\":9},{\"n\":2}]", a.toString());
        Util.insertObjToJSONArray(a, 0, read);
        Util.insertObjToJSONArray(a, 4, read);
        assertEquals("[{\"n\":9},{\"n\":0},{\"n\":9},{\"n\":2},{\"n\":9}]", a.toString());
    }
}
