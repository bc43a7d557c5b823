/*
 * Exercises the dietary settings screen through its own fields and through the backend's static
 * state, read by reflection. fromMenu gives each test a device of its own and opens the screen
 * from the main menu. The first test saves a custom chip and follows the stored setting into a
 * lookup; the second holds back the screen's AsyncTasks to press Save before any option has
 * loaded, then presses it offline; the third builds the activity step by step so stored chips are
 * filled in before the first layout. removeAccount runs after every test because the account added
 * by the first would otherwise remain.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.model.Product;
import com.mivaro.scanhalal.ui.views.OptionItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import timber.log.Timber;

/** Dietary settings. */
@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest extends AppTestBase {
    /**
     * Serves both as the device account's name and as the key read from the backend's emailDevices
     * map.
     */
    private static final String EMAIL = "100%pure@mail.example";

    /** A custom setting with a chip picked from the filtered drop-down is stored, sent and used. */
    @Test
    public void customChipIsSavedSentAndUsedByLookups() {
        // The save is expected to register this account's e-mail against the device, checked below
        // through emailDevices.
        shadowOf(AccountManager.get(app())).addAccount(new Account(EMAIL, "com.example"));
        OptionsActivity options = fromMenu("options-device");
        // Waits until the stored zabiha option is loaded and checked, so the clicks below act on a
        // loaded screen.
        waitFor(() -> ((OptionItem) options.findViewById(R.id.option1)).isChecked());
        options.findViewById(R.id.option3).performClick();
        options.findViewById(R.id.rl_custom).performClick();
        // Advances the main looper by 600 ms of virtual time so anything the custom tap posted
        // with a delay runs before the popup is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(options.popupWindow.isShowing());
        ((TextView) options.findViewById(R.id.edittext_status)).setText("whe");
        ListView dropDown = options.listView;
        assertEquals(1, dropDown.getAdapter().getCount());
        dropDown.performItemClick(dropDown.getAdapter().getView(0, null, dropDown), 0, 0);
        TextView chip = options.findViewById(R.id.customstaus_text);
        assertEquals("Whey", chip.getText().toString());

        // The DebugTree is planted only around the save so the request URL it logs reaches
        // ShadowLog; uprootAll in finally removes it even if the click throws.
        Timber.plant(new Timber.DebugTree());
        try {
            options.findViewById(R.id.btn_Save).performClick();
        } finally {
            Timber.uprootAll();
        }
        // The status/set request is already logged when the click returns, before any wait, so its
        // URL is built during the click itself.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("URL: https://api.example/status/set&")));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("options-device", emailDevices().get(EMAIL));
        MainPageActivity main = next(MainPageActivity.class);
        SharedPreferences info = app().getSharedPreferences("InfoPrefs", 0);
        // spinresult 2 with madhaboption "custom" matches what chooseMadhab(2, "custom") sets up
        // in storedCustomChipsShowOnce, so index 2 is the custom option.
        assertEquals(2, info.getInt("spinresult", -1));
        assertEquals("custom", info.getString("madhaboption", null));
        assertEquals("Whey", info.getString("customoptions", null));

        shadowOf(app()).clearNextStartedActivities();
        // Under the stored "Whey" list this code must come back HARAM, showing that lookups use
        // the saved custom setting.
        main.getProductInformationByCode(Constants.kSearchTypeTyped, "0015000007011");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals("HARAM", ((Product) page.getParcelableExtra(Constants.kExtraNameProduct)).getHalalStatus());
    }

    /** Save with no option chosen gives a notice; with the service unreachable, a toast. */
    @Test
    public void saveWithoutOptionOrOfflineIsRefused() {
        // Every AsyncTask the screen starts is held in this list instead of running, so Save is
        // pressed while no option is chosen yet.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        OptionsActivity options = fromMenu("options-device-2");
        options.findViewById(R.id.btn_Save).performClick();
        assertEquals("Please select option", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Running the held tasks lets the option load finish, so the later saves have zabiha
        // checked.
        held.forEach(Runnable::run);
        waitFor(() -> ((OptionItem) options.findViewById(R.id.option1)).isChecked());

        // With the first service host unreachable, the save must fail with the connection toast
        // and store no custom options.
        unreachable(() -> options.findViewById(R.id.btn_Save).performClick(), "app-service.example");
        assertEquals(app().getString(R.string.error_connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(app().getSharedPreferences("InfoPrefs", 0).contains("customoptions"));

        // With only the other API host unreachable, the save fails later and asynchronously with a
        // different toast, so the check polls for that text.
        unreachable(() -> {
            options.findViewById(R.id.btn_Save).performClick();
            waitFor(() -> "Setting not saved. Please try next time.".equals(ShadowToast.getTextOfLatestToast()));
        }, "api.example");
    }

    /** A stored custom list shows its chips once, even when the fields arrive before the first layout and custom is tapped again. */
    @Test
    public void storedCustomChipsShowOnce() {
        // Setting 2 and the chip list are stored before the activity exists, so its creation reads
        // them.
        chooseMadhab(2, "custom");
        app().getSharedPreferences("InfoPrefs", 0).edit().putString("customoptions", "Whey").commit();
        // Only create runs here; the wait below lets the stored fields arrive before start, resume
        // and visible perform the first layout.
        ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class).create();
        OptionsActivity options = controller.get();
        waitFor(() -> options.optCustom.isChecked());
        controller.start().resume().visible();
        // Tapping custom again while it is already checked must not add the stored chips a second
        // time.
        options.optCustom.performClick();
        ViewGroup chips = options.findViewById(R.id.rl_custom);
        // A single stored chip gives two children in rl_custom; a duplicated chip would raise this
        // count.
        assertEquals(2, chips.getChildCount());
        assertEquals("Whey", ((TextView) chips.findViewById(R.id.customstaus_text)).getText().toString());
    }

    /** The account's e-mail would otherwise stay for the next tests. */
    @After
    public void removeAccount() {
        AccountManager.get(app()).removeAccountExplicitly(new Account(EMAIL, "com.example"));
    }

    /**
     * Reads Backend's private static map with a null receiver; a renamed or missing field becomes
     * an AssertionError and fails the test.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> emailDevices() {
        try {
            Field field = Backend.class.getDeclaredField("emailDevices");
            field.setAccessible(true);
            return (Map<String, String>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Dietary settings from the menu of a device of its own, with fresh credentials. */
    private static OptionsActivity fromMenu(String device) {
        // Same preparation as the other menu helpers, plus fresh credentials for the named device
        // so each test's saved e-mail and setting belong to a device of its own.
        chooseMadhab(0, "zabiha");
        shadowOf(app()).clearNextStartedActivities();
        newDevice(device);
        start(MainPageActivity.class, null).findViewById(R.id.menu_item_settings).performClick();
        return next(OptionsActivity.class);
    }
}
