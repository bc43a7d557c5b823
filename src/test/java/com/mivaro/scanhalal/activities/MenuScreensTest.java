/*
 * Drives three menu screens end to end under Robolectric. Each test opens the main screen, clicks
 * a menu item, takes the started screen with next, then waits for the screen's asynchronous load
 * before asserting on its views. The stats and history tests first give the app a device of its
 * own through asDevice and run lookups through lookUp, so the counts and rows shown come only from
 * those lookups. lookUp drains the application's queue of started activities through productPage,
 * so the menu click that follows starts from an empty queue and next sees only the screen it
 * opened.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.help.FAQActivity;
import com.mivaro.scanhalal.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FAQ, my stats and my history, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTestBase {

    /** The FAQ service's questions become groups whose one child is the answer. */
    @Test
    public void faqListsQuestionsWithTheirAnswers() {
        FAQActivity faq = fromMenu(R.id.menu_item_faq, FAQActivity.class);
        ExpandableListView lv = faq.findViewById(R.id.extnd_ListView);
        // The adapter is set only once the FAQ fetch has finished, so reading it before this wait
        // would give null.
        waitFor(() -> lv.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        assertEquals(5, adapter.getGroupCount());
        // getGroupView is called with no convert view, so the header is read from a freshly built
        // row, whatever the list itself has laid out.
        assertEquals("What do the colours mean?", text(adapter.getGroupView(1, false, null, lv), R.id.listView_header));
        lv.expandGroup(1);
        assertTrue(lv.isGroupExpanded(1));
        assertTrue(text(adapter.getChildView(1, 0, true, null, lv), R.id.listView_data).startsWith("Green is halal"));

        // With the service host unreachable, a freshly started FAQ screen must close its loading
        // dialog and leave the list without any adapter; the dialog is taken right after start so
        // the wait watches this screen's loader.
        unreachable(() -> {
            FAQActivity down = start(FAQActivity.class, null);
            Dialog loader = ShadowDialog.getLatestDialog();
            waitFor(() -> !loader.isShowing());
            assertNull(((ExpandableListView) down.findViewById(R.id.extnd_ListView)).getExpandableListAdapter());
        }, "app-service.example");
    }

    /** The device's halal, haram, scan and submission counts from the stats service. */
    @Test
    public void statsShowTheDevicesCounts() {
        // A fresh device makes the counts depend only on the three lookups below: one is expected
        // to count as consumed, one as avoided, all three as scanned and none as submitted.
        MainPageActivity main = asDevice("stats-device");
        lookUp(main, "0041000001024");
        lookUp(main, "0034000005018");
        lookUp(main, "0041000001017");
        main.findViewById(R.id.menu_item_mystats).performClick();
        StatsActivity stats = next(StatsActivity.class);
        // The scanned count is filled in when the stats arrive, so waiting on it gates all four
        // reads below.
        waitFor(() -> !text(stats, R.id.act_stats_tv_scannedcount).isEmpty());
        assertEquals("1", text(stats, R.id.act_stats_tv_consumedcount));
        assertEquals("1", text(stats, R.id.act_stats_tv_avoidedcount));
        assertEquals("3", text(stats, R.id.act_stats_tv_scannedcount));
        assertEquals("0", text(stats, R.id.act_stats_tv_submittedcount));
    }

    /** The device's lookups, newest first; a tapped row is looked up again. */
    @Test
    public void historyListsLookupsAndLooksATappedOneUp() {
        // Two lookups in this order put the second code at row 0, the newest, and the first code
        // at row 1.
        MainPageActivity main = asDevice("history-device");
        lookUp(main, "0041000001024");
        lookUp(main, "0034000005018");
        main.findViewById(R.id.menu_item_myhistory).performClick();
        HistoryActivity history = next(HistoryActivity.class);
        ListView lv = history.findViewById(R.id.act_history_lv_history);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals(2, lv.getAdapter().getCount());
        android.view.View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals("Gummy Bears", text(newest, R.id.hisorylistrow_tv_title));
        assertEquals(R.drawable.icon_haramstatus, shadowOf(((ImageView) newest.findViewById(
                R.id.historylistrow_iv_halalstatsimage)).getDrawable()).getCreatedFromResId());
        assertEquals("Chocolate Sorbet", text(lv.getAdapter().getView(1, null, lv), R.id.hisorylistrow_tv_title));
        // Tapping row 1, the older lookup, must open a product page for that row's barcode again.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("0041000001024", productPage().getStringExtra(Constants.kExtraNameBarcode));
    }

    /**
     * Stores setting 0 ("zabiha") before the main screen starts and clears earlier started
     * activities, so next returns the screen the menu item opened.
     */
    private static <T extends android.app.Activity> T fromMenu(int item, Class<T> type) {
        chooseMadhab(0, "zabiha");
        shadowOf(app()).clearNextStartedActivities();
        start(MainPageActivity.class, null).findViewById(item).performClick();
        return next(type);
    }

    /** The main screen of a device of its own, with fresh credentials. */
    private static MainPageActivity asDevice(String id) {
        chooseMadhab(0, "zabiha");
        shadowOf(app()).clearNextStartedActivities();
        newDevice(id);
        return start(MainPageActivity.class, null);
    }

    /**
     * The opened page must carry the same barcode; productPage also empties the started-activity
     * queue for the next lookup.
     */
    private static void lookUp(MainPageActivity main, String barcode) {
        main.getProductInformationByCode(Constants.kSearchTypeTyped, barcode);
        assertEquals(barcode, productPage().getStringExtra(Constants.kExtraNameBarcode));
    }

    /** The product page the last lookup opened; drops the other screens it started. */
    private static Intent productPage() {
        // At least one started activity must be queued before draining, or the loop below would
        // end at once and the assertion would fail.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent page = null;
        // Pops every queued intent and keeps the last one aimed at ProductContainerActivity; other
        // screens started by the lookup are dropped with it.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            page = i.getComponent().getClassName().equals(ProductContainerActivity.class.getName()) ? i : page;
        }
        assertFalse("a product page was opened", page == null);
        return page;
    }

    /**
     * Accepts an activity or a view, since both have findViewById but share no type for it; a
     * non-TextView at the id throws ClassCastException.
     */
    private static String text(Object parent, int id) {
        android.view.View v = parent instanceof android.app.Activity
                ? ((android.app.Activity) parent).findViewById(id) : ((android.view.View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
