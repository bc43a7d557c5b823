/*
 * Covers the ingredient search result screen and the ads library. searchResult starts the result
 * screen once per status and compares the image's resource entry name. ads drives AdsBannerView
 * through a failing and a working request with a Proxy delegate that records callback names in
 * order, reads the backend's impression counts by reflection, then calls BaseActivity's private
 * showFullScreenAdsPage on a host to check AdsActivity. getStatic wraps the checked reflection
 * exception so the read can run inside a waitFor lambda.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.help.PrivacyActivity;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.dsadslib.AdsActivity;
import com.mivaro.scanhalal.dsadslib.AdsBannerView;
import com.mivaro.scanhalal.dsadslib.AdsBannerViewDelegate;
import com.mivaro.scanhalal.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import timber.log.Timber;

/** Search result, ads. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultAdsTest extends AppTestBase {

    /** The ingredient's name, description and the image of each status. */
    @Test
    public void searchResult() {
        // Each row pairs a halal_status value with the drawable entry it must show; "UNKNOWN" and
        // the empty status map to different images.
        String[][] statuses = {{"HALAL", "halal_big"}, {"HARAM", "haram_big"}, {"MUSHBOOH", "mushboh_big"},
                {"UNKNOWN", "not_ava_big"}, {"", "unknown_big"}};
        for (String[] status : statuses) {
            SearchResultActivity result = start(SearchResultActivity.class, new Intent().putExtra("id", "15")
                    .putExtra("name", "Carmine").putExtra("description", "Red colour").putExtra("halal_status", status[0]));
            assertEquals("What is Carmine?", ((TextView) result.findViewById(R.id.searchresult_tv_ingredientname)).getText().toString());
            assertEquals("Red colour", ((TextView) result.findViewById(R.id.searchresult_tv_description)).getText().toString());
            ImageView image = result.findViewById(R.id.searchresult_iv_halalstatus);
            assertEquals(status[1], result.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
            result.findViewById(R.id.searchresult_btn_back).performClick();
            assertTrue(result.isFinishing());
        }
    }

    /** The banner loads an ad, tells its delegate, shows the image, counts view and click, opens the link; the full-screen page shows its url. */
    @Test
    @SuppressWarnings("unchecked")
    public void ads() throws Exception {
        // The privacy screen only serves as a host activity for the banner views and the
        // full-screen call.
        PrivacyActivity host = start(PrivacyActivity.class, null);
        List<String> calls = new ArrayList<>();
        // Every delegate call appends its method name, so the list shows which callbacks ran and
        // in what order.
        AdsBannerViewDelegate delegate = (AdsBannerViewDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdsBannerViewDelegate.class}, (proxy, method, args) -> calls.add(method.getName()));
        AdsBannerView failing = new AdsBannerView(host);
        failing.setDelegate(delegate);
        // Names in the .invalid domain never resolve, so this request fails and only onAdsFailed
        // is reported.
        failing.requestAd("http://unknown.invalid/banner");
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("onAdsFailed"), calls);

        calls.clear();
        AdsBannerView banner = new AdsBannerView(host);
        banner.setDelegate(delegate);
        // A new banner stays hidden, and clicking it before any ad has loaded must reach no
        // delegate method.
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(app()).clearNextStartedActivities();
        banner.findViewById(R.id.adsbannerview_iv_bg).performClick();
        assertTrue(calls.isEmpty());
        Timber.plant(new Timber.DebugTree());
        try {
            banner.requestAd("http://ads.example/banner");
        } finally {
            Timber.uprootAll();
        }
        Point size = Util.screenSize(host);
        // The width and height differ, so a swapped order in the logged URL would not match.
        assertTrue(size.x != size.y && ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.endsWith("/banner/height=" + size.y + "&width=" + size.x)));
        waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("onAdsLoaded"), calls);
        // showAds makes the banner visible only after the load; the wait covers the image being
        // set asynchronously.
        banner.showAds();
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) banner.findViewById(R.id.adsbannerview_iv_bg)).getDrawable());
        banner.findViewById(R.id.adsbannerview_iv_bg).performClick();
        assertEquals(List.of("onAdsLoaded", "onAdsClicked"), calls);
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("http://www.app-service.example/fullscreenad&id="));
        // The greedy ".*&id=" strips everything up to the last "&id=", leaving the ad id used as
        // the impressions key.
        String id = link.getData().toString().replaceAll(".*&id=", "");
        Field impressions = Backend.class.getDeclaredField("impressions");
        impressions.setAccessible(true);
        // After one showing and one click, both counts for this ad id must be exactly 1.
        waitFor(() -> {
            int[] counts = ((Map<String, int[]>) getStatic(impressions)).get(id);
            return counts != null && counts[0] == 1 && counts[1] == 1;
        });

        // The full-screen ad is shown through a private BaseActivity method, reached by reflection
        // and invoked on the host.
        Method fullScreen = BaseActivity.class.getDeclaredMethod("showFullScreenAdsPage");
        fullScreen.setAccessible(true);
        fullScreen.invoke(host);
        AdsActivity page = next(AdsActivity.class);
        WebView web = page.findViewById(R.id.act_ads_webview);
        assertEquals("http://www.app-service.example/fullscreenad", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.act_ads_btn_close).performClick();
        assertTrue(page.isFinishing());
    }

    private static Object getStatic(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
