/*
 * Lets the user type a barcode by hand and returns it to the activity that started this one for a
 * result. onCreate locks tablets to portrait, adds a banner ad only when the "INAPP" flag in the
 * "Responces" preferences is false, and wires the search button. The button hides the keyboard,
 * shows a notice for empty input, and otherwise finishes with RESULT_OK and the typed text.
 */
package com.mivaro.scanhalal.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.utils.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SearchActivity extends BaseActivity {

	EditText m_etsearch = null;
	InputMethodManager m_imm = null;
	private AdView adView;
	boolean isPurchase;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init(R.layout.activity_barcodetype);
		showHome(false);
		SHScreenTracker("Type view page");
		boolean bTablet = Util.isTablet(this);
		if (bTablet){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Mode 0 is Context.MODE_PRIVATE; a missing "INAPP" key reads as false, so ads show by
		// default.
		SharedPreferences saveresponces = getSharedPreferences("Responces", 0);        
		isPurchase = saveresponces.getBoolean("INAPP", false);   
		if(!isPurchase){
	
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		// The banner is added to the scanforadverttype container at runtime rather than declared
		// in the layout.
		LinearLayout layout = (LinearLayout) findViewById(R.id.scanforadverttype); 
		layout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		}
		m_etsearch = (EditText) findViewById(R.id.barcodetype_eT_barcode);
		Button btnSearch = (Button)findViewById(R.id.barcodetype_btn_serach);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SHEventTracker("search button tapped on typing page");

				SharedPreferences saveresponces = getSharedPreferences("Responces", 0);        
				isPurchase = saveresponces.getBoolean("INAPP", false);   
				m_imm = (InputMethodManager) getSystemService(MainPageActivity.INPUT_METHOD_SERVICE);
				// Hiding the keyboard first means it is gone whether the dialog shows or the
				// activity closes.
				m_imm.hideSoftInputFromWindow(m_etsearch.getWindowToken(), 0);
				// Only an empty string is rejected; whitespace such as " " passes and is returned
				// as the barcode.
				if (TextUtils.isEmpty(m_etsearch.getText().toString())){
					new AlertDialog.Builder(SearchActivity.this)
					.setTitle("Notice!")
					.setMessage("Please enter barcode!")
					.setPositiveButton(R.string.ok, null)
					.show();
				} else {

					Intent intent = new Intent();
					intent.putExtra(Constants.kExtraNameBarcode, m_etsearch.getText().toString());
					// The caller reads the barcode under Constants.kExtraNameBarcode.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

}
