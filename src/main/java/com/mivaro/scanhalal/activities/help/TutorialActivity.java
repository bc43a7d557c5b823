/*
 * Full-screen tutorial of four swipeable pages. Each page is a PlaceholderFragment that gets its
 * position, the pager and whether the screen was opened from the menu. Screen and event analytics
 * go through the application's default tracker.
 */
package com.mivaro.scanhalal.activities.help;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.activities.fragments.PlaceholderFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TutorialActivity extends FragmentActivity {

    private ViewPager viewPager = null;
    public Tracker mTracker;
    /**
     * Set when the launching intent carries an "isFromMenu" extra, whatever its value.
     */
    private boolean isFromMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);


        SHApplication application = (SHApplication) getApplication();
        // The tracker is fetched before the screen hit so that the hit is actually sent.
        mTracker = application.getDefaultTracker();
        SHScreenTracker("Tutorial Page");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // set adapter for paging
        isFromMenu = getIntent().hasExtra("isFromMenu");
        viewPager.setAdapter(new DummyAdapter(getSupportFragmentManager()));

        viewPager.setPageMargin(0);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));

    }

    /**
     * Sends nothing when no tracker is available; a null name is sent as an empty string.
     */
    protected void SHScreenTracker(String message) {
        if (mTracker != null) {
            if (message == null) {
                message = "";
            }
            mTracker.setScreenName(message);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Sends an event with category "Action" and the message as the action; a null message becomes
     * empty.
     */
    protected void SHEventTracker(String message) {

        if (mTracker != null) {
            if (message == null) {
                message = "";
            }
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(message).build());
        }
    }

    ///DummyAdapter Adapter class
    public class DummyAdapter extends FragmentStatePagerAdapter {

        public DummyAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment is built for each position the pager requests.
            return PlaceholderFragment.newInstance(position,viewPager,isFromMenu);
        }

        @Override
        public int getCount() {
            // The tutorial has a fixed four pages, positions 0 to 3.
            return 4;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }

        @Override
        public int getItemPosition(Object object) {

            // Reporting POSITION_NONE makes the pager rebuild its pages whenever the data set is
            // marked changed.
            return POSITION_NONE;
        }
    }


}
