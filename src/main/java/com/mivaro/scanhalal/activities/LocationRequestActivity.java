/*
 * A permission that is already granted skips the request and goes straight to the main screen.
 * Otherwise the request's answer, matched by kRequestCodeLocation, leads on to the main screen
 * whether it was granted or refused.
 */
package com.mivaro.scanhalal.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.mivaro.scanhalal.R;

import timber.log.Timber;

/**
 * Last step of the four-page tutorial: asks for the location permission, then opens the main
 * screen whatever the answer.
 */
public class LocationRequestActivity extends FragmentActivity {

	private static final int kRequestCodeLocation = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_request);

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			showMainPage();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, kRequestCodeLocation);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only this screen's own request code moves on, so answers to other requests are ignored
		// here.
		if (requestCode == kRequestCodeLocation) {
			// The grant is only logged, and a refusal takes the same path.
			Timber.v("Location permission granted : " + (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
			showMainPage();
		}
	}

	private void showMainPage() {

		startActivity(new Intent(this, MainPageActivity.class));
		// Finishing removes this screen from the back stack, so back from the main screen does not
		// return to it.
		finish();
	}
}
