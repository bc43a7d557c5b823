/*
 * Exercises notifications end to end: a push broadcast leads to GcmIntentService, which posts a
 * system notification and appends a JSON entry to the notifications store in preferences, and the
 * notifications screen reads that store. Each entry holds date, content and read (0 or 1), and the
 * stored array keeps the oldest entry first. The list tests seed the store with an old read entry
 * and a new unread one, then reach the screen from the main screen's menu.
 */
package com.mivaro.scanhalal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.scanhalal.activities.MainPageActivity;
import com.mivaro.scanhalal.activities.NotificationDetailActivity;
import com.mivaro.scanhalal.activities.NotificationsActivity;
import com.mivaro.scanhalal.activities.ProductContainerActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.model.Product;
import com.mivaro.scanhalal.utils.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push notification, notifications list, notification detail. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestBase {

    /** A push is posted and stored; tapping it looks up the code it carries. */
    @Test
    public void pushIsPostedStoredAndTappingLooksItsCodeUp() throws Exception {
        chooseMadhab(0, "zabiha");
        grantPermissionsAndGetCredentials();
        // The push text carries the SHA-512 hex of this text; tapping the notification must look
        // that code up, and the backend answers it with a product.
        String code = Util.createSHA512("0034000005018");
        String message = "Recheck " + code + " today";
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
        // The broadcast is delivered only once the main looper idles; the receiver then only
        // records a started service, so the handed intent is run through GcmIntentService by hand.
        app().sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);

        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals(message, shadowOf(n).getContentText());
        JSONArray stored = new JSONArray(Util.getAppPreferences(app(), Constants.kNOTIFICATIONSDATA));
        assertEquals(1, stored.length());
        assertEquals(message, stored.getJSONObject(0).getString("content"));
        assertEquals(0, stored.getJSONObject(0).getInt("read"));

        // Sending the content intent opens the main screen first; the lookup of the carried code
        // starts further screens only when its HTTP answer arrives.
        n.contentIntent.send();
        next(MainPageActivity.class);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent page = null;
        // Drains every started screen and keeps the last ProductContainerActivity, since other
        // screens may be started before or after it.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            page = i.getComponent().getClassName().equals(ProductContainerActivity.class.getName()) ? i : page;
        }
        assertEquals(code, page.getStringExtra(Constants.kExtraNameBarcode));
        assertEquals("Gummy Bears", ((Product) page.getParcelableExtra(Constants.kExtraNameProduct)).getProductName());
    }

    /** Newest first, unread bold, read dimmed; Edit/Done shows Clear, which empties list and store. */
    @Test
    public void listShowsNewestFirstAndClears() {
        NotificationsActivity list = fromMenu(R.id.menu_item_notification, NotificationsActivity.class);
        ListView lv = list.findViewById(R.id.act_notification_lv_noti);
        // Row 0 is the newer entry although it is stored second, so the list shows the store
        // reversed; unread rows are bold with the icon at full alpha, read rows normal with the
        // icon at 0.5.
        assertRow(lv, 0, "new", Typeface.BOLD, 1f);
        assertRow(lv, 1, "old", Typeface.NORMAL, 0.5f);
        Button edit = list.findViewById(R.id.act_noti_btnEditDone);
        Button clear = list.findViewById(R.id.act_noti_btnClear);
        // Clear stays hidden until Edit is pressed; after clearing, the store holds an empty array
        // "[]" rather than losing the key.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals("[]", Util.getAppPreferences(app(), Constants.kNOTIFICATIONSDATA));
    }

    /** A tapped row is marked read (shown and stored) and its detail shows content and date. */
    @Test
    public void tappedRowIsMarkedReadAndOpensItsDetail() throws Exception {
        NotificationsActivity list = fromMenu(R.id.menu_item_notification, NotificationsActivity.class);
        ListView lv = list.findViewById(R.id.act_notification_lv_noti);
        // Clicks list position 0, the newest entry, which is index 1 of the stored array, as the
        // assertions below check.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertRow(lv, 0, "new", Typeface.NORMAL, 0.5f);
        JSONArray stored = new JSONArray(Util.getAppPreferences(app(), Constants.kNOTIFICATIONSDATA));
        assertEquals(1, stored.getJSONObject(1).getInt("read"));
        assertEquals("old", stored.getJSONObject(0).getString("content"));
        NotificationDetailActivity detail = next(NotificationDetailActivity.class);
        assertEquals("new", ((TextView) detail.findViewById(R.id.act_notidetail_tv_description)).getText().toString());
        // The date is shown exactly as stored, its line break included.
        assertEquals("01/02/2024\n9:05:03 PM", ((TextView) detail.findViewById(R.id.act_notidetail_tv_date)).getText().toString());
    }

    /**
     * Seeds the store before the main screen starts so the opened screen reads two entries;
     * earlier started screens are cleared so next() sees only the one the menu item opens.
     */
    private static <T extends android.app.Activity> T fromMenu(int item, Class<T> type) {
        Util.setAppPreferences(app(), Constants.kNOTIFICATIONSDATA, "[{\"date\":\"01/01/2024\\n8:00:00 AM\","
                + "\"content\":\"old\",\"read\":1},{\"date\":\"01/02/2024\\n9:05:03 PM\",\"content\":\"new\",\"read\":0}]");
        chooseMadhab(0, "zabiha");
        shadowOf(app()).clearNextStartedActivities();
        start(MainPageActivity.class, null).findViewById(item).performClick();
        return next(type);
    }

    private static void assertRow(ListView lv, int row, String content, int style, float alpha) {
        View v = lv.getAdapter().getView(row, null, lv);
        TextView text = v.findViewById(R.id.adapter_noti_tv_shortcontent);
        assertEquals(content, text.getText().toString());
        // A TextView with no typeface set counts as normal style.
        assertEquals(style, text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle());
        assertEquals(alpha, v.findViewById(R.id.adapter_noti_iv_icon).getAlpha(), 0.01f);
    }
}
