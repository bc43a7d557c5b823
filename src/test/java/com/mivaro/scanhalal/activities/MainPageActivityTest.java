/*
 * Tests the main screen against the backend's answers. Every lookup ends in a
 * ProductContainerActivity start, and lookedUp() waits for it and returns its Product extra.
 * Status colours are checked through the drawable resource each view was created from, with RECTS
 * mapping the status text to the expected one. Every test grants permissions and waits for
 * credentials; three store a madhab before starting the screen, while the happening-now test
 * starts without one to see the options screen open.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.model.Product;
import com.mivaro.scanhalal.ui.views.ArcView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** The main screen's happening now, trending tiles, categories and typed barcode. */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest extends AppTestBase {
    /**
     * Maps a Product's status text to the background the screen must give it, e.g. HARAM to
     * rect_red.
     */
    private static final Map<String, Integer> RECTS = Map.of("HALAL", R.drawable.rect_green,
            "HARAM", R.drawable.rect_red, "MUSHBOOH", R.drawable.rect_orange, "UNKNOWN", R.drawable.rect_black);

    /**
     * Waits for a started screen, skips an OptionsActivity start that may come first, and clears
     * the rest so the next lookup starts from an empty queue.
     */
    private static Product lookedUp() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent page = shadowOf(app()).getNextStartedActivity();
        if (page.getComponent().getClassName().equals(OptionsActivity.class.getName())) {
            page = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals(ProductContainerActivity.class.getName(), page.getComponent().getClassName());
        shadowOf(app()).clearNextStartedActivities();
        return page.getParcelableExtra(Constants.kExtraNameProduct);
    }

    private static int background(View view) {
        // Robolectric records the resource id a drawable was created from, so backgrounds compare
        // as ids like rect_green instead of pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** With no madhab the options open; else the latest lookups show every 10 s, a row opens its product. */
    @Test
    public void happeningNowListsLookups() throws Exception {
        grantPermissionsAndGetCredentials();
        MainPageActivity main = start(MainPageActivity.class, null);
        // No madhab is stored yet, so starting the main screen opens the options screen first.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(OptionsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        chooseMadhab(1, "nonzabiha");
        // Looks the code up directly; the lookup then becomes the first happening-now row.
        main.getProductInformationByCode(Constants.kSearchTypeTyped, "0028400002021");
        assertEquals("Smoky BBQ Chips", lookedUp().getProductName());

        ListView list = main.findViewById(R.id.mainscreen_lv_history);
        // Rows appear only after the list's HTTP answer is handled on the main looper.
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Smoky BBQ Chips", ((TextView) row.findViewById(R.id.maintitle)).getText().toString());
        // The arc view keeps its paints private; element 1 must carry the status colour, here the
        // halal colour.
        Field paints = ArcView.class.getDeclaredField("mPaints");
        paints.setAccessible(true);
        assertEquals(main.getResources().getColor(R.color.halal),
                ((Paint[]) paints.get(row.findViewById(R.id.mainlistrow_arcview)))[1].getColor());
        ImageView source = row.findViewById(R.id.main_iv_source);
        // Compared by resource id, the same way background() checks backgrounds.
        assertEquals(R.drawable.icon_android, shadowOf(source.getDrawable()).getCreatedFromResId());
        list.performItemClick(row, 0, 0);
        assertEquals("Smoky BBQ Chips", lookedUp().getProductName());
    }

    /** Three trending tiles, coloured by status; each opens its product. */
    @Test
    public void trendingTilesOpenTheirProduct() {
        grantPermissionsAndGetCredentials();
        chooseMadhab(1, "nonzabiha");
        MainPageActivity main = start(MainPageActivity.class, null);
        waitFor(() -> main.findViewById(R.id.trendingPanel).getVisibility() == View.VISIBLE);
        // Each pair is a tile's clickable rectangle and its title view; the title must match the
        // name of the product the click looks up.
        int[][] tiles = {{R.id.rectView1, R.id.txtTitle1}, {R.id.rectView2, R.id.txtTitle2}, {R.id.rectView3, R.id.txtTitle3}};
        for (int[] tile : tiles) {
            View rect = main.findViewById(tile[0]);
            rect.performClick();
            Product product = lookedUp();
            assertEquals(((TextView) main.findViewById(tile[1])).getText().toString(), product.getProductName());
            assertEquals(RECTS.get(product.getHalalStatus()), (Integer) background(rect));
        }
    }

    /** Eight categories, bread first; its trending grid shows its products by status, a tile opens one. */
    @Test
    @SuppressWarnings("unchecked")
    public void categoryShowsItsTrendingGrid() throws Exception {
        grantPermissionsAndGetCredentials();
        chooseMadhab(0, "zabiha");
        MainPageActivity main = start(MainPageActivity.class, null);
        // Waits until the happening-now adapter is set, so the screen's first answers are handled
        // before the categories are requested.
        waitFor(() -> ((ListView) main.findViewById(R.id.mainscreen_lv_history)).getAdapter() != null);
        main.findViewById(R.id.act_main_btn_categories).performClick();
        waitFor(() -> main.findViewById(R.id.list) != null);
        RecyclerView categories = main.findViewById(R.id.list);
        assertEquals(8, categories.getAdapter().getItemCount());
        // Expected fill colours of the first two category tiles, as signed ARGB ints.
        int[] colours = {-473225, -6296079};
        for (int i = 0; i < 2; i++) {
            View tile = categories.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageview);
            assertEquals(colours[i], ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
        }
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        // The grid arrives under the same id, so waiting for a different instance with two
        // children keeps the old categories list from being read.
        waitFor(() -> main.findViewById(R.id.list) != categories
                && ((RecyclerView) main.findViewById(R.id.list)).getChildCount() == 2);
        RecyclerView grid = main.findViewById(R.id.list);
        // Bread's two products and the backgrounds their statuses must give.
        Map<String, Integer> bread = Map.of("Sandwich Bread", R.drawable.rect_orange, "Farmhouse Loaf", R.drawable.rect_black);
        for (int i = 0; i < 2; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) item.findViewById(R.id.txtTitle)).getText().toString();
            assertEquals(bread.get(name), (Integer) background(item.findViewById(R.id.rectView)));
            item.findViewById(R.id.mainView).performClick();
            assertEquals(name, lookedUp().getProductName());
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        // Invoked by reflection since the test holds the adapter only as a RecyclerView.Adapter.
        Method add = adapter.getClass().getMethod("add", HashMap.class);
        add.setAccessible(true);
        // The test expects this added row at position 0, and an empty status string must hide its
        // status rectangle.
        add.invoke(adapter, new HashMap<>(Map.of("MAIN_PRODUCT_BARCODE", "0000000000031", "MAIN_PRODUCT_NAME", "Rye Bread",
                "MAIN_PRODUCT_IMAGENAME", "https://app-service.example/image/0000000000031.png", "MAIN_PRODUCTHALALSTATUS", "")));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.rectView).getVisibility());
        // Rebinding the same holder to a row with a status must show the rectangle again, so
        // binding has to set visibility both ways.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rectView).getVisibility());
    }

    /** The typed-barcode screen refuses an empty field, else its code is looked up. */
    @Test
    public void typedBarcodeIsLookedUp() {
        grantPermissionsAndGetCredentials();
        chooseMadhab(1, "nonzabiha");
        MainPageActivity main = start(MainPageActivity.class, null);
        main.findViewById(R.id.act_main_btn_typebarcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SearchActivity search = start(SearchActivity.class, request.intent);
        // Searching with an empty field shows an alert and keeps the screen open.
        search.findViewById(R.id.barcodetype_btn_serach).performClick();
        assertEquals("Please enter barcode!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(search.isFinishing());
        ((EditText) search.findViewById(R.id.barcodetype_eT_barcode)).setText("0028400002021");
        search.findViewById(R.id.barcodetype_btn_serach).performClick();
        assertTrue(search.isFinishing());
        shadowOf(app()).clearNextStartedActivities();
        // The search screen's result is handed back by hand, since finishing it under Robolectric
        // does not deliver the result to the caller.
        shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Product product = lookedUp();
        assertEquals("Smoky BBQ Chips", product.getProductName());
        assertEquals("HALAL", product.getHalalStatus());
    }
}
