/*
 * Robolectric tests that drive the first-run tutorial, the location permission screen, the in-app
 * tutorial and the tip screen by clicking their buttons, then check which activity was started
 * next and whether the current one finishes. Pager pages are found through page(), which runs
 * pending main-looper work and matches fragments by their page_number argument. The @Before step
 * empties the application's queue of recorded activity starts, so later checks of that queue see
 * only what the test itself caused.
 */
package com.mivaro.scanhalal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivaro.scanhalal.AppTestBase;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.help.PrivacyActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The two tutorials, the location request and the tip. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends AppTestBase {

    @Before
    public void dropDexterRequest() {
        // Runs before every test, so anything the application queued while starting up is gone
        // before the test reads the queue.
        shadowOf(app()).clearNextStartedActivities();
    }

    /**
     * Idles the main looper first so the pager's fragment transactions and posted work have run,
     * then returns the view of the fragment whose "page_number" argument equals number. Every
     * fragment the manager holds must carry arguments, or getArguments() gives null and the lookup
     * throws NullPointerException; a missing page fails as an AssertionError naming the number.
     */
    private static View page(FragmentActivity activity, int number) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("page_number") == number) return f.getView();
        }
        throw new AssertionError("no page " + number);
    }

    /** Next walks the four pages, page 3 plays the video, the last Next goes on or, from the menu, finishes. */
    @Test
    public void fourPageTutorial() {
        // Filled by the create listener below with every MediaPlayer made while the tutorial runs.
        List<MediaPlayer> players = new ArrayList<>();
        // Gives every data source a 1000 ms length and no preparation delay, so the video page can
        // prepare and play without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Named in full because this package has its own TutorialActivity, the in-app one tested
        // below.
        com.mivaro.scanhalal.activities.help.TutorialActivity tutorial =
                start(com.mivaro.scanhalal.activities.help.TutorialActivity.class, null);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Clicks Next on pages 0, 1 and 2; each click moves the pager one step, so after i = 2 the
        // current item is 3, the last of four.
        for (int i = 0; i < 3; i++) {
            page(tutorial, i).findViewById(R.id.btnNext).performClick();
            assertEquals(i + 1, pager.getCurrentItem());
        }
        // Lets the work queued by reaching page 3 run, so the single player is created and started
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // Next on the last page of a normal launch starts the location request and keeps the
        // tutorial open.
        page(tutorial, 3).findViewById(R.id.btnNext).performClick();
        assertFalse(tutorial.isFinishing());
        assertEquals(LocationRequestActivity.class.getName(), started());

        // With isFromMenu true the same Next finishes the tutorial and starts nothing; the pager
        // is set straight to page 3 rather than clicked through.
        com.mivaro.scanhalal.activities.help.TutorialActivity fromMenu =
                start(com.mivaro.scanhalal.activities.help.TutorialActivity.class, new Intent().putExtra("isFromMenu", true));
        ((ViewPager) fromMenu.findViewById(R.id.viewPager)).setCurrentItem(3);
        page(fromMenu, 3).findViewById(R.id.btnNext).performClick();
        assertTrue(fromMenu.isFinishing());
        assertNull(started());
    }

    /** Asks for the location permission, then opens the main screen whatever the answer; granted, goes straight on. */
    @Test
    public void locationRequest() {
        LocationRequestActivity asking = start(LocationRequestActivity.class, null);
        // The permission request is read from the shadow activity, and the screen must stay open
        // while the answer is pending.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertFalse(asking.isFinishing());
        // Delivers a denial by hand with the recorded request code; even so the main screen is
        // started and the request screen finishes.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(MainPageActivity.class.getName(), started());
        assertTrue(asking.isFinishing());

        // With the permission granted beforehand no request is recorded at all, and the screen
        // moves on as soon as it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationRequestActivity granted = start(LocationRequestActivity.class, null);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(MainPageActivity.class.getName(), started());
        assertTrue(granted.isFinishing());
    }

    /** The menu's tutorial has 9 vertical pages; Done opens the tip once, later only finishes. */
    @Test
    public void inAppTutorial() {
        // The in-app tutorial is reached through the menu item of another screen; the instance
        // checked here is the one that click started.
        PrivacyActivity privacy = start(PrivacyActivity.class, null);
        privacy.findViewById(R.id.menu_item_tutorial).performClick();
        TutorialActivity tutorial = next(TutorialActivity.class);
        VerticalViewPager pager = tutorial.findViewById(R.id.verticalviewpager);
        assertEquals(9, pager.getAdapter().getCount());
        // Page 0 shows the swipe hint at the top and hides the bottom text, while page 1 shows its
        // bottom text.
        assertEquals(View.VISIBLE, page(tutorial, 0).findViewById(R.id.tutorial_ll_top_swipe).getVisibility());
        assertEquals(View.GONE, page(tutorial, 0).findViewById(R.id.adapter_tutorial_tv_bottom).getVisibility());
        assertTrue(((TextView) page(tutorial, 1).findViewById(R.id.adapter_tutorial_tv_bottom)).getText()
                .toString().startsWith("Choose your dietary settings."));
        // Done on page 8 the first time keeps the tutorial open and starts the tip screen.
        pager.setCurrentItem(8);
        page(tutorial, 8).findViewById(R.id.adapter_tutorial_last_ibtn_done).performClick();
        assertFalse(tutorial.isFinishing());
        next(TipActivity.class);

        // A second, freshly started tutorial finishes on Done and starts nothing, so the first
        // Done is kept somewhere that outlives that activity instance.
        TutorialActivity again = start(TutorialActivity.class, null);
        ((VerticalViewPager) again.findViewById(R.id.verticalviewpager)).setCurrentItem(8);
        page(again, 8).findViewById(R.id.adapter_tutorial_last_ibtn_done).performClick();
        assertTrue(again.isFinishing());
        assertNull(started());
    }

    /** OK, Enable (also the app's system settings) and Close each lead to the dietary settings. */
    @Test
    public void tip() {
        // Each button is tried on its own fresh TipActivity.
        for (int button : new int[] {R.id.activity_tip_btn_ok, R.id.activity_tip_btn_enable, R.id.activity_tip_ibtn_close}) {
            TipActivity tip = start(TipActivity.class, null);
            tip.findViewById(button).performClick();
            // Enable first starts the system page of this app's details, addressed by a package:
            // URI built from the package name. That start is taken off the queue here, so the
            // OptionsActivity start checked next must come after it.
            if (button == R.id.activity_tip_btn_enable) {
                Intent settings = shadowOf(app()).getNextStartedActivity();
                assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                assertEquals(Uri.parse("package:" + app().getPackageName()), settings.getData());
            }
            assertEquals(OptionsActivity.class.getName(), started());
            // Nothing is started after the options screen, and the tip finishes for every button.
            assertNull(started());
            assertTrue(tip.isFinishing());
        }
    }
}
