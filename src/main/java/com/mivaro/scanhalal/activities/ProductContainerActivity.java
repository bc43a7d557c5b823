package com.mivaro.scanhalal.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.adapters.AlternativeAdapter;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.common.SessionManager;
import com.mivaro.scanhalal.event.IngredientsEvent;
import com.mivaro.scanhalal.model.Product;
import com.mivaro.scanhalal.ui.fragments.ExplanationFragment;
import com.mivaro.scanhalal.ui.fragments.IngredientFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

/**
 * Product page for the Product in the intent: name, image, ingredients, explanations and
 * alternatives. A tapped ingredient link (IngredientsEvent) expands its explanation.
 */
public class ProductContainerActivity extends BaseActivity {

	protected Product m_product = null;
	protected ExplanationFragment m_fragExplanation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init(R.layout.activity_product_container);
		SHScreenTracker("Product page");

		showMenu(true);
		showHome(true);

		m_product = getIntent().getParcelableExtra(Constants.kExtraNameProduct);
		String strBarcode = getIntent().getStringExtra(Constants.kExtraNameBarcode);

		// The fragments read the barcode, success and status from the session, so it is stored
		// before they are created.
		int nSuccess = 0;
		try {
			nSuccess = Integer.parseInt(m_product.getSuccess());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		new SessionManager(this).createSession(strBarcode, nSuccess, m_product.getHalalStatus());

		TextView tvName = (TextView)findViewById(R.id.act_product_tv_name);
		tvName.setText(m_product.getProductName());
		SimpleDraweeView imgProduct = (SimpleDraweeView)findViewById(R.id.act_product_img_product);
		imgProduct.setImageURI(Uri.parse(m_product.getImageUrl()));

		// A product read without an "alternative" list carries null here.
		if (m_product.getAlternative() != null) {
			ListView lvAlternative = (ListView)findViewById(R.id.act_product_lv_alternative);
			lvAlternative.setAdapter(new AlternativeAdapter(this, m_product.getAlternative()));
		}

		m_fragExplanation = ExplanationFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.act_product_fl_ingredient, IngredientFragment.newInstance())
				.replace(R.id.act_product_fl_explanation, m_fragExplanation)
				.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	public Product getProduct() {
		return m_product;
	}

	/**
	 * Posted by IngredientFragment on the main thread with the tapped ingredient.
	 */
	public void onEvent(IngredientsEvent event) {
		m_fragExplanation.expandExplain(event.getIngredients());
	}
}
