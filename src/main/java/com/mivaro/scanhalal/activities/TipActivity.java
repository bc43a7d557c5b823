/*
 * Tip screen that is marked as seen and hands off to OptionsActivity. onCreate stores
 * "kShowedTipView" = "true" in app preferences as soon as the screen is created, and
 * TutorialActivity checks that value before launching it again. Each of the three buttons starts
 * OptionsActivity and finishes this screen; Enable also opens the system app-details settings.
 * Analytics go through the screen's own tracker helpers, which send nothing while mTracker is
 * null.
 */
package com.mivaro.scanhalal.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.utils.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TipActivity extends Activity {

    public Tracker mTracker;

	Button m_btnOK, m_btnEnable;
	ImageButton	m_iBtnClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tip);

        SHApplication application = (SHApplication) getApplication();
        mTracker = application.getDefaultTracker();

		// Set on creation, not on a button press, so leaving with the back key still counts as
		// seen.
		Util.setAppPreferences(this, "kShowedTipView", "true");

		m_btnOK 	= (Button) findViewById(R.id.activity_tip_btn_ok);
		m_btnEnable = (Button) findViewById(R.id.activity_tip_btn_enable);
		m_iBtnClose = (ImageButton) findViewById(R.id.activity_tip_ibtn_close);

		m_btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				 // Unlike Enable and Close, OK sends no analytics event.
				 Intent intent = new Intent(getApplicationContext(), OptionsActivity.class);
		         startActivity(intent);
		         finish();
			}
		});

		m_btnEnable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

                SHEventTracker("Notification tip view Enable button");

				Intent intent = new Intent(getApplicationContext(), OptionsActivity.class);
				Intent intentSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
				// startActivities stacks both, so settings appear on top and back from them lands
				// on OptionsActivity.
				startActivities(new Intent[]{intent, intentSettings});
				finish();
			}
		});

		m_iBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                SHEventTracker("Notification tip view Close button");

                Intent intent = new Intent(getApplicationContext(), OptionsActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
    protected void SHScreenTracker(String name) {

        if (mTracker != null) {

            // A null name is sent as an empty string.
            mTracker.setScreenName(name != null ? name : "");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    protected void SHEventTracker(String name) {

        if (mTracker != null) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction(name != null ? name : "")
                    .build());
        }
    }
}
