/*
 * The screen sets up the privacy layout through the base screen's init and hides the menu and home
 * buttons.
 */
package com.mivaro.scanhalal.activities.help;

import android.os.Bundle;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.BaseActivity;

/**
 * Shows the privacy note (R.string.privacy_text, set in the layout).
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_privacy);
        SHScreenTracker("Privacy page");

        showMenu(false);
        showHome(false);
    }
}
