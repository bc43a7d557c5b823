package com.mivaro.scanhalal.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billing.stub.Store;
import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.event.PurchaseEvent;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * Offers the full version and buys it through the store. Only a paid answer sets "INAPP" in the
 * "Responces" preferences (which turns the ads off) and posts a PurchaseEvent; otherwise the
 * screen says the purchase was not completed and stays.
 */
public class PurchaseActivity extends BaseActivity {

	private static final String kSkuFullVersion = "full_version";

	TextView tvStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init(R.layout.activity_purchase);
		SHScreenTracker("Purchase page");

		showMenu(false);
		showHome(false);

		tvStatus = (TextView)findViewById(R.id.act_purchase_tv_status);
		Button btnBuy = (Button)findViewById(R.id.act_purchase_btn_buy);
		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SHEventTracker("Buy tapped");
				Store.purchase(kSkuFullVersion, new Store.Listener() {

					@Override
					public void onPurchaseResult(boolean paid) {

						Timber.v("Purchase answer : " + paid);
						if (paid) {
							getSharedPreferences("Responces", MODE_PRIVATE).edit().putBoolean("INAPP", true).commit();
							EventBus.getDefault().post(new PurchaseEvent());
							finish();
						} else {
							tvStatus.setText(R.string.screen_purchase_not_completed);
						}
					}
				});
			}
		});
	}
}
