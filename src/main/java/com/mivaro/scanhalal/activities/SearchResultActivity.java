/*
 * Displays one ingredient passed in through intent extras as a question-style title, a description
 * and a status image. onCreate reads the "id", "name", "description" and "halal_status" extras,
 * hands them to initUIData, and wires the back button to finish.
 */
package com.mivaro.scanhalal.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.utils.Util;

public class SearchResultActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		boolean bTablet = Util.isTablet(this);
		if (bTablet){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Each extra is cast to String, so the caller must put all four keys as strings.
		String strId = (String)getIntent().getExtras().get("id");
		String strName = (String)getIntent().getExtras().get("name");
		String strDescription = (String)getIntent().getExtras().get("description");
		String strHalalstatus = (String)getIntent().getExtras().get("halal_status");

		// A name of "Gelatin" becomes the title "What is Gelatin?".
		strName = "What is " +strName+"?";

		initUIData(strId, strName, strDescription, strHalalstatus);

		Button btnBack = (Button) findViewById(R.id.searchresult_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	protected void initUIData(String strId, String strName, String strDescription, String strHalalstatus) {

		TextView tvhalalname = (TextView) findViewById(R.id.searchresult_tv_ingredientname);
		TextView tvDescription = (TextView) findViewById(R.id.searchresult_tv_description);
		ImageView ingredienthalalstats = (ImageView) findViewById(R.id.searchresult_iv_halalstatus);

		tvhalalname.setText(strName);
		tvDescription.setText(strDescription);
		// Matching is exact and case-sensitive: "HALAL" gives halal_big, the literal "UNKNOWN"
		// gives not_ava_big, and "halal" or any other unlisted value falls through to unknown_big.
		if (strHalalstatus.equals("HALAL"))
			ingredienthalalstats.setImageResource(R.drawable.halal_big);
		else if (strHalalstatus.equals("HARAM"))
			ingredienthalalstats.setImageResource(R.drawable.haram_big);
		else if (strHalalstatus.equals("MUSHBOOH"))
			ingredienthalalstats.setImageResource(R.drawable.mushboh_big);
		else if (strHalalstatus.equals("UNKNOWN"))
			ingredienthalalstats.setImageResource(R.drawable.not_ava_big);
		else
			ingredienthalalstats.setImageResource(R.drawable.unknown_big);

	}

}
