/*
 * Drives the about, privacy and purchase screens by clicking their buttons and checking which
 * intent each click starts. The test object subscribes to the default EventBus and counts
 * PurchaseEvents. Whether a purchase succeeds is decided by a private static boolean on the
 * billing Store class, flipped by reflection and reset in finally. Purchase state is read from the
 * "Responces" preferences under INAPP.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billing.stub.Store;
import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.help.AboutUsAvtivity;
import com.mivaro.scanhalal.activities.help.PrivacyActivity;
import com.mivaro.scanhalal.event.PurchaseEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** About us, privacy, buy full version. */
@RunWith(RobolectricTestRunner.class)
public class AboutPurchaseTest extends AppTestBase {
    /**
     * Counted by onEvent only while this object is registered on the default EventBus.
     */
    private int purchaseEvents;

    public void onEvent(PurchaseEvent event) {
        purchaseEvents++;
    }

    /**
     * Clears earlier started screens so the result is the intent this click started, or null when
     * it started none; idling lets work the handler posts to the main looper run first.
     */
    private static Intent click(Activity activity, int id) {
        shadowOf(app()).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static <T extends Activity> T opens(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The about screen's buttons open their pages; privacy shows its text. */
    @Test
    public void aboutUs() {
        // The about screen is reached through the privacy screen's menu item.
        AboutUsAvtivity about = opens(AboutUsAvtivity.class, click(start(PrivacyActivity.class, null), R.id.menu_item_aboutus));
        // Hidden here, yet performClick still runs the button's handler, as the upgrade check
        // further down relies on.
        assertEquals(View.GONE, about.findViewById(R.id.btnupgrade).getVisibility());
        assertEquals("https://www.facebook.com/000000000000000", click(about, R.id.btnfacebook).getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app().getPackageManager()).installPackage(facebook);
        // Once a package with that name is installed, the same button starts a view of the app's
        // page link instead of the web address.
        Intent app = click(about, R.id.btnfacebook);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("fb://page/000000000000000", app.getDataString());
        assertEquals("twitter.com", click(about, R.id.btntwitter).getData().getHost());
        assertEquals("www.youtube.com", click(about, R.id.btnyoutube).getData().getHost());
        assertEquals("play.google.com", click(about, R.id.btnreview).getData().getHost());
        // The purchase screen opened from about gets the upgrade extra as true.
        assertTrue(opens(PurchaseActivity.class, click(about, R.id.btnupgrade)).getIntent().getBooleanExtra("upgrade", false));
        PrivacyActivity privacy = opens(PrivacyActivity.class, click(about, R.id.btnprivary));
        assertEquals(privacy.getString(R.string.privacy_text),
                ((TextView) privacy.findViewById(R.id.act_privacy_tv_text)).getText().toString());
    }

    /** Unpaid stays with a notice; paid stores the flag, posts the event and closes; then the menu says so. */
    @Test
    public void buyFullVersion() throws Exception {
        PrivacyActivity privacy = start(PrivacyActivity.class, null);
        PurchaseActivity purchase = opens(PurchaseActivity.class, click(privacy, R.id.menu_item_buyfullversion));
        EventBus.getDefault().register(this);
        // Read when the buy button is clicked: false leaves the purchase not completed, true
        // completes it.
        Field answer = Store.class.getDeclaredField("answer");
        answer.setAccessible(true);
        try {
            purchase.findViewById(R.id.act_purchase_btn_buy).performClick();
            assertEquals(purchase.getString(R.string.screen_purchase_not_completed),
                    ((TextView) purchase.findViewById(R.id.act_purchase_tv_status)).getText().toString());
            assertFalse(purchase.isFinishing());
            assertFalse(app().getSharedPreferences("Responces", 0).getBoolean("INAPP", false));
            assertEquals(0, purchaseEvents);

            // With answer true the second click completes the purchase.
            answer.setBoolean(null, true);
            purchase.findViewById(R.id.act_purchase_btn_buy).performClick();
        } finally {
            // Reset even when an assertion fails, since the static value would otherwise outlive
            // this test.
            answer.setBoolean(null, false);
            EventBus.getDefault().unregister(this);
        }
        assertTrue(app().getSharedPreferences("Responces", 0).getBoolean("INAPP", false));
        assertEquals(1, purchaseEvents);
        assertTrue(purchase.isFinishing());

        // With INAPP set the menu item starts no screen and only shows a toast.
        assertNull(click(privacy, R.id.menu_item_buyfullversion));
        assertEquals("Already Purchased :)", ShadowToast.getTextOfLatestToast());
    }
}
