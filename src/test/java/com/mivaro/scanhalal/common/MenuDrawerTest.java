/*
 * Walks the main screen's menu drawer: for each item it opens the drawer, clicks the item, and
 * checks that the drawer closed and which activity, if any, was started. Then it checks the
 * support e-mail and the share-by-SMS flow with its result handling. Activity starts are read from
 * the application's shadow queue, which is cleared before each menu item so every check sees only
 * that click's start.
 */
package com.mivaro.scanhalal.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.HistoryActivity;
import com.mivaro.scanhalal.activities.MainPageActivity;
import com.mivaro.scanhalal.activities.NotificationsActivity;
import com.mivaro.scanhalal.activities.OptionsActivity;
import com.mivaro.scanhalal.activities.PurchaseActivity;
import com.mivaro.scanhalal.activities.StatsActivity;
import com.mivaro.scanhalal.activities.TutorialActivity;
import com.mivaro.scanhalal.activities.help.AboutUsAvtivity;
import com.mivaro.scanhalal.activities.help.FAQActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The menu drawer. */
@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest extends AppTestBase {

    /** Each item opens its screen (its own only closes), support e-mail, share by SMS with thanks on RESULT_OK. */
    @Test
    public void menuItemsOpenTheirScreens() {
        chooseMadhab(0, "zabiha");
        // A device account whose name the support e-mail body is expected to include.
        shadowOf(AccountManager.get(app())).addAccount(new Account("user@mail.example", "com.google"));
        MainPageActivity main = start(MainPageActivity.class, null);
        // Pairs each menu item id with the activity it should start; home, clicked from the main
        // screen, should start nothing, hence null.
        Object[][] items = {{R.id.menu_item_notification, NotificationsActivity.class}, {R.id.menu_item_faq, FAQActivity.class},
                {R.id.menu_item_myhistory, HistoryActivity.class}, {R.id.menu_item_mystats, StatsActivity.class},
                {R.id.menu_item_settings, OptionsActivity.class}, {R.id.menu_item_aboutus, AboutUsAvtivity.class},
                {R.id.menu_item_buyfullversion, PurchaseActivity.class}, {R.id.menu_item_tutorial, TutorialActivity.class},
                {R.id.menu_item_home, null}};
        for (Object[] item : items) {
            shadowOf(app()).clearNextStartedActivities();
            main.findViewById(R.id.menu_btn).performClick();
            // Idling one second of main-looper time lets the drawer's open and close animations
            // run before its visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(main.mMenuDrawer.isMenuVisible());
            main.findViewById((Integer) item[0]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(main.mMenuDrawer.isMenuVisible());
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(item[1] == null ? null : ((Class<?>) item[1]).getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
        // From another screen the home item does start the main screen.
        start(AboutUsAvtivity.class, null).findViewById(R.id.menu_item_home).performClick();
        assertEquals(MainPageActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.menu_item_contactsupport).performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT, the way a chooser
        // intent does.
        Intent email = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"support@app-service.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("EMAIL: user@mail.example"));

        // RESULT_CANCELED runs first because getLatestAlertDialog keeps returning the last alert
        // shown, so a canceled share checked after a successful one would still see the thanks
        // dialog.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            main.findViewById(R.id.menu_item_shareappviatext).performClick();
            Intent sms = shadowOf(app()).getNextStartedActivity();
            assertEquals("sms:", sms.getDataString());
            assertTrue(sms.getStringExtra("sms_body").startsWith("Download this cool app!"));
            shadowOf(main).receiveResult(sms, result, null);
            AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
            if (result == Activity.RESULT_CANCELED) {
                assertNull(thanks);
            } else {
                assertEquals(main.getString(R.string.thanks_sharing), shadowOf(thanks).getMessage().toString());
            }
        }
    }
}
