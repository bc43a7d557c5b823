package com.mivaro.scanhalal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.activities.fragments.CategoryFragment;
import com.mivaro.scanhalal.activities.fragments.HomeFragment;
import com.mivaro.scanhalal.activities.fragments.TrendingFragment;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.ui.dialogs.HelpUsOutDialog;

import timber.log.Timber;

/**
 * Main screen: the Home and Categories pages, a typed-barcode search, and the lookup of a
 * notification's product code.
 */
public class MainPageActivity extends BaseActivity implements HomeFragment.OnHomeFragmentListener,
		TrendingFragment.OnTrendingFragmentListener {

	/**
	 * Request code used to match the upload screen's result in onActivityResult.
	 */
	private static final int kRequestCodeForUpload = 889;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init(R.layout.activity_main_page);
		SHScreenTracker("Main page");

		showMenu(true);
		showHome(false);
		showBack(false);

		m_dlghelpusout.setDelegate(new HelpUsOutDialog.HelpUsOutDigDelegate() {

			@Override
			public void onClickCamera() {
				SHEventTracker("Camera tapped on help us out");
				// The upload screen sends the product for the code that was not found.
				Intent intent = new Intent(mContext, UploadProductActivity.class);
				intent.putExtra(Constants.kExtraNameBarcode, m_strBarcode);
				startActivityForResult(intent, kRequestCodeForUpload);
			}

			@Override
			public void onClickNotNow() {
			}
		});

		showPage(HomeFragment.newInstance());

		searchNotificationCode(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A tapped notification reaches the running screen here (SINGLE_TOP | CLEAR_TOP).
		setIntent(intent);
		searchNotificationCode(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SHApplication.m_bMainActivityForground = true;
	}

	@Override
	protected void onPause() {
		SHApplication.m_bMainActivityForground = false;
		super.onPause();
	}

	/**
	 * Looks up the product code a push notification carries in its "hash" extra; errors show the
	 * error dialog.
	 */
	private void searchNotificationCode(Intent intent) {
		String strCode = intent.getStringExtra("hash");
		if (!TextUtils.isEmpty(strCode)) {
			Timber.v("Product code from notification : " + strCode);
			option = 1;
			getProductInformationByCode(Constants.kSearchTypeNotification, strCode);
		}
	}

	public void onClickBtn(View v) {

		if (v == null)
			return;

		switch (v.getId()) {

			case R.id.act_main_btn_home: {
				showPage(HomeFragment.newInstance());
				break;
			}

			case R.id.act_main_btn_categories: {
				showPage(CategoryFragment.newInstance());
				break;
			}

			case R.id.act_main_btn_typebarcode: {
				SHEventTracker("Type barcode tapped");
				SHApplication.m_bMainActivityForground = false;
				Intent intent = new Intent(this, SearchActivity.class);
				startActivityForResult(intent, GETPRODUCT_TYPE_BARCODE);
				break;
			}

			default: break;
		}
	}

	/**
	 * Replaces the page in the container and drops any trending grid shown above it.
	 */
	private void showPage(Fragment fragment) {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.act_main_fl_container, fragment)
				.commit();
	}

	/**
	 * Called by CategoryFragment: shows the category's trending grid; back returns to the
	 * categories.
	 */
	public void showTrending(String category) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.act_main_fl_container, TrendingFragment.newInstance(category))
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void getProductInformationByCodeFromTrending(String searchSource, String code) {
		getProductInformationByCode(searchSource, code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GETPRODUCT_TYPE_BARCODE && resultCode == RESULT_OK) {
			// A typed code that is not found offers the help-us-out dialog.
			String strBarcode = data.getStringExtra(Constants.kExtraNameBarcode);
			option = 0;
			getProductInformationByCode(Constants.kSearchTypeTyped, strBarcode);
		}
		else if (requestCode == kRequestCodeForUpload && resultCode == RESULT_OK) {
			m_dlgthankyou.show();
		}
	}
}
