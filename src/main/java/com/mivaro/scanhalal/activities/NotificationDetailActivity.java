/*
 * The screen shows two text extras of the intent in their views, under the base screen's layout
 * with the menu and home buttons hidden.
 */
package com.mivaro.scanhalal.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.BaseActivity;

/**
 * Shows one notification's content and date, passed as extras by NotificationsActivity.
 */
public class NotificationDetailActivity extends BaseActivity {

	/**
	 * Each key's value is its own name, and the sender must use these same constants for the
	 * extras to be found.
	 */
	public static final String kNOTIFICATIONDATA_DESCRIPTION = "kNOTIFICATIONDATA_DESCRIPTION";
	public static final String kNOTIFICATIONDATA_DATE = "kNOTIFICATIONDATA_DATE";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init(R.layout.activity_notification_detail);
		SHScreenTracker("Notification detail page");

		showMenu(false);
		showHome(false);

		TextView tvDescription = (TextView)findViewById(R.id.act_notidetail_tv_description);
		TextView tvDate = (TextView)findViewById(R.id.act_notidetail_tv_date);

		// A missing extra shows as blank.
		tvDescription.setText(getIntent().getStringExtra(kNOTIFICATIONDATA_DESCRIPTION));
		tvDate.setText(getIntent().getStringExtra(kNOTIFICATIONDATA_DATE));
	}
}
