/*
 * Binds the two views IngredientFragment uses. inject finds the ingredient container and the
 * WebView in the inflated layout, fails if either is missing or of the wrong type, and assigns
 * them to the fragment. reset clears both fields to null.
 */
package com.mivaro.scanhalal.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mivaro.scanhalal.R;

public class IngredientFragment$$ViewInjector<T extends IngredientFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.result_ll_ingredient, "field 'm_llIngredient'");
    target.m_llIngredient = finder.castView(view, R.id.result_ll_ingredient, "field 'm_llIngredient'");
    view = finder.findRequiredView(source, R.id.result_wv_ingredient, "field 'm_wvingredient'");
    target.m_wvingredient = finder.castView(view, R.id.result_wv_ingredient, "field 'm_wvingredient'");
  }

  @Override public void reset(T target) {
    target.m_llIngredient = null;
    target.m_wvingredient = null;
  }
}
