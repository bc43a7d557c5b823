/*
 * Checks what ProductContainerActivity shows for looked-up products and how it reacts to
 * ingredient taps. lookUp runs a typed lookup and returns the product page, skipping an options
 * screen the backend can open first. tapIngredient finds the ingredient's link in the HTML loaded
 * into the page's WebView, hands it to the page's WebViewClient and catches the resulting
 * IngredientsEvent with an Answer subscriber. The last case builds a product from JSON directly to
 * reach a page that has no explanations.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.event.IngredientsEvent;
import com.mivaro.scanhalal.model.Explanation;
import com.mivaro.scanhalal.model.Ingredients;
import com.mivaro.scanhalal.model.Product;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The product page. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends AppTestBase {

    /** Ingredients, coloured explanations with kosher symbols and alternatives show; a tapped ingredient expands its own explanation, if any. */
    @Test
    public void productPageShowsTheProduct() {
        grantPermissionsAndGetCredentials();
        chooseMadhab(0, "zabiha");
        MainPageActivity main = start(MainPageActivity.class, null);
        ProductContainerActivity page = lookUp(main, "0028400002021");
        assertEquals("Smoky BBQ Chips", ((TextView) page.findViewById(R.id.act_product_tv_name)).getText().toString());
        WebView web = page.findViewById(R.id.result_wv_ingredient);
        // The ingredient list is the HTML passed to loadData, read back from the WebView shadow.
        String html = shadowOf(web).getLastLoadData().data;
        assertTrue(html.contains("Natural Flavors") && html.contains("Chicken Broth"));
        assertEquals(page.getString(R.string.text_status), ((TextView) page.findViewById(R.id.text_status)).getText().toString());

        ExpandableListView list = page.findViewById(R.id.extnd_ListView);
        ExpandableListAdapter explanations = list.getExpandableListAdapter();
        assertEquals(2, explanations.getGroupCount());
        // The order of the two explanation groups is not fixed, so broth holds Chicken Broth's
        // index and 1 - broth the other group's.
        int broth = ((Explanation) explanations.getGroup(0)).getName().equals("Chicken Broth") ? 0 : 1;
        TextView header = explanations.getGroupView(broth, false, null, list).findViewById(R.id.listView_header);
        // Each header's text colour is compared with a fixed hex value, one per status, so
        // changing the colour table changes these asserts.
        assertEquals(Color.parseColor("#ed1c24"), header.getCurrentTextColor());
        header = explanations.getGroupView(1 - broth, false, null, list).findViewById(R.id.listView_header);
        assertEquals("Natural Flavors", header.getText().toString());
        assertEquals(Color.parseColor("#ff8a00"), header.getCurrentTextColor());
        TextView child = explanations.getChildView(1 - broth, 0, true, null, list).findViewById(R.id.listView_data);
        // The kosher symbol is an ImageSpan inside the explanation text; exactly one is expected,
        // built from the uimage drawable.
        ImageSpan[] symbols = ((Spanned) child.getText()).getSpans(0, child.length(), ImageSpan.class);
        assertEquals(1, symbols.length);
        assertEquals(R.drawable.uimage, shadowOf(symbols[0].getDrawable()).getCreatedFromResId());

        ListView alternatives = page.findViewById(R.id.act_product_lv_alternative);
        assertEquals(1, alternatives.getAdapter().getCount());
        assertEquals("Sea Salt Potato Chips", ((TextView) alternatives.getAdapter().getView(0, null, alternatives)
                .findViewById(R.id.text1)).getText().toString());

        // Potatoes has no explanation, so tapping it expands neither group; Chicken Broth then
        // expands only its own.
        tapIngredient(page, "Potatoes");
        assertFalse(list.isGroupExpanded(0) || list.isGroupExpanded(1));
        tapIngredient(page, "Chicken Broth");
        assertTrue(list.isGroupExpanded(broth) && !list.isGroupExpanded(1 - broth));

        // For this product the status line must show the not-found text, and tapping Sugar must
        // leave the page open.
        ProductContainerActivity halal = lookUp(main, "0041000001024");
        assertEquals(halal.getString(R.string.text_status_no_found), ((TextView) halal.findViewById(R.id.text_status)).getText().toString());
        tapIngredient(halal, "Sugar");
        assertFalse(halal.isFinishing());

        // Built from JSON with no explanations at all; onEvent is called directly with a tapped
        // ingredient and the page must not finish.
        Product unexplained = new Gson().fromJson("{\"success\":\"1\",\"product_name\":\"Plain Rice\","
                + "\"halal_status\":\"HALAL\",\"produced_by\":\"<p>Rice</p>\"}", Product.class);
        ProductContainerActivity rice = start(ProductContainerActivity.class, new Intent(app(), ProductContainerActivity.class)
                .putExtra(Constants.kExtraNameBarcode, "0000000000024").putExtra(Constants.kExtraNameProduct, unexplained));
        Ingredients tapped = new Ingredients();
        tapped.name = "Rice";
        rice.onEvent(new IngredientsEvent(tapped));
        assertFalse(rice.isFinishing());
    }

    /** Looks the code up as typed; the backend's "no setting yet" also opens the options, passed over here. */
    private static ProductContainerActivity lookUp(MainPageActivity main, String code) {
        main.getProductInformationByCode(Constants.kSearchTypeTyped, code);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Peeking first drops the queued intent only when it is the options screen, so next then
        // takes the product page.
        if (shadowOf(app()).peekNextStartedActivity().getComponent().getClassName().equals(OptionsActivity.class.getName())) {
            shadowOf(app()).getNextStartedActivity();
        }
        return next(ProductContainerActivity.class);
    }

    /** Hears the tapped ingredient's answer after the product page (which subscribed first). */
    public static class Answer {
        public Ingredients ingredients;

        public void onEvent(IngredientsEvent event) {
            ingredients = event.getIngredients();
        }
    }

    /** Taps the ingredient's link, as the page's WebView hands it on, and waits for the answer's event. */
    private static void tapIngredient(ProductContainerActivity page, String name) {
        WebView web = page.findViewById(R.id.result_wv_ingredient);
        // Group 1 is the href value of the anchor whose text is exactly the ingredient's name.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + name + "<").matcher(shadowOf(web).getLastLoadData().data);
        assertTrue(link.find());
        Answer answer = new Answer();
        EventBus.getDefault().register(answer);
        // shouldOverrideUrlLoading must return true, meaning the page handles the ingredient link
        // itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        waitFor(() -> answer.ingredients != null);
        // Unregistering after the answer stops this subscriber from catching events of later taps.
        EventBus.getDefault().unregister(answer);
        assertEquals(name, answer.ingredients.name);
    }
}
