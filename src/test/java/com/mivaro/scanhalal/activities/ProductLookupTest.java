/*
 * Covers MainPageActivity.getProductInformationByCode from the request it logs to each outcome it
 * can produce. The first test checks the logged URL and the product page that success opens. The
 * second walks one main screen through a not-found code from a notification hash, the same code
 * typed, an empty search key, a setting the backend has not saved and an unreachable service; each
 * branch relies on the prefs and screen state left by the one before. sha512 computes the digest
 * the app is expected to send, so the logged URL can be matched exactly.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.model.Product;
import com.mivaro.scanhalal.ui.dialogs.ErrorDialog;
import com.mivaro.scanhalal.ui.dialogs.HelpUsOutDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import timber.log.Timber;

/** The product lookup and its branches. */
@RunWith(RobolectricTestRunner.class)
public class ProductLookupTest extends AppTestBase {
    /**
     * Used as a code the service does not find, both hashed for the notification path and typed.
     */
    private static final String UNKNOWN = "0000000000000";

    /**
     * "%0128x" left-pads the positive BigInteger to 128 hex digits (512 bits / 4), so a digest
     * whose first byte is 0x00 keeps its two leading zeros instead of shrinking to 126 digits.
     */
    private static String sha512(String code) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(code.getBytes(StandardCharsets.UTF_8));
        return String.format("%0128x", new BigInteger(1, digest));
    }

    /** A code goes out as its SHA-512 with device, key and setting; success opens the product page and stores the remaining count. */
    @Test
    public void lookupSendsDigestAndOpensProduct() throws Exception {
        grantPermissionsAndGetCredentials();
        chooseMadhab(0, "zabiha");
        MainPageActivity main = start(MainPageActivity.class, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // The search key is read before the lookup because the request must carry exactly this
        // value.
        String key = prefs.getString(Constants.kCredentialKeySearch, "");
        Timber.plant(new Timber.DebugTree());
        try {
            main.getProductInformationByCode(Constants.kSearchTypeTyped, "0028400002021");
        } finally {
            Timber.uprootAll();
        }
        // The logged request must contain the digest path with the device id, the key as an inner
        // parameter followed by "&", and end with the zabiha setting.
        String search = "/search/" + sha512("0028400002021") + "&device_id=" + DEVICE_ID;
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(search)
                && log.msg.contains("&key=" + key + "&") && log.msg.endsWith("&setting=zabiha")));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent page = shadowOf(app()).getNextStartedActivity();
        // The backend can first open the options screen; that intent is skipped so the product
        // page comes next.
        if (page.getComponent().getClassName().equals(OptionsActivity.class.getName())) {
            page = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals(ProductContainerActivity.class.getName(), page.getComponent().getClassName());
        Product product = page.getParcelableExtra(Constants.kExtraNameProduct);
        assertEquals("Smoky BBQ Chips", product.getProductName());
        assertEquals("HARAM", product.getHalalStatus());
        assertTrue(prefs.getInt(Constants.kPrefsRemainingCount, -1) > 0);
    }

    /** Not found shows the error (notification) or help us out (typed); no key refreshes the credentials; an unsaved setting opens the options. */
    @Test
    public void lookupBranches() throws Exception {
        grantPermissionsAndGetCredentials();
        chooseMadhab(0, "zabiha");
        // The "hash" extra makes the main screen look the digest up as it starts; a not-found
        // result on this path shows ErrorDialog.
        MainPageActivity main = start(MainPageActivity.class,
                new Intent(app(), MainPageActivity.class).putExtra("hash", sha512(UNKNOWN)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertFalse(((TextView) error.findViewById(R.id.dig_error_tv_desc1)).getText().toString().isEmpty());
        error.dismiss();

        main.findViewById(R.id.act_main_btn_typebarcode).performClick();
        // The type-barcode screen is answered with RESULT_OK and the unknown code; a typed
        // not-found shows HelpUsOutDialog instead of the error dialog.
        ShadowActivity.IntentForResult typed = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(typed.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constants.kExtraNameBarcode, UNKNOWN));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HelpUsOutDialog);
        Dialog helpUsOut = ShadowDialog.getLatestDialog();
        assertTrue(helpUsOut.isShowing());
        helpUsOut.dismiss();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // A new ANDROID_ID and an emptied search key force new credentials; the wait ends once a
        // key is stored again.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "t1-" + System.nanoTime());
        prefs.edit().putString(Constants.kCredentialKeySearch, "").commit();
        shadowOf(app()).clearNextStartedActivities();
        main.getProductInformationByCode(Constants.kSearchTypeTyped, "0028400002021");
        waitFor(() -> !prefs.getString(Constants.kCredentialKeySearch, "").isEmpty());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // While refreshing, the lookup must show an "Error!" alert, set the remaining count to 0
        // and open no screen.
        assertEquals("Error!", shadowOf(alert).getTitle().toString());
        assertFalse(shadowOf(alert).getMessage().toString().isEmpty());
        assertEquals(0, prefs.getInt(Constants.kPrefsRemainingCount, -1));
        assertFalse(helpUsOut.isShowing());
        assertNull(started());

        // The refreshed device has no saved setting yet, so this lookup opens the options first
        // and then the product page, in that order.
        main.getProductInformationByCode(Constants.kSearchTypeTyped, "0028400002021");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(OptionsActivity.class.getName(), started());
        assertEquals(ProductContainerActivity.class.getName(), started());

        // The loading dialog is reached by reflection; its dismiss listener is the only signal
        // that the offline lookup has ended.
        Field field = BaseActivity.class.getDeclaredField("m_dlgLoading");
        field.setAccessible(true);
        boolean[] dismissed = {false};
        ((Dialog) field.get(main)).setOnDismissListener(dialog -> dismissed[0] = true);
        unreachable(() -> {
            main.getProductInformationByCode(Constants.kSearchTypeTyped, "0028400002021");
            waitFor(() -> dismissed[0]);
        }, "app-service.example");
        // An unreachable service must end the lookup without starting any screen.
        assertNull(started());
    }
}
