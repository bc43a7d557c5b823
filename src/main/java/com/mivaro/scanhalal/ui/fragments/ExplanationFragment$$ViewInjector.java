/*
 * Binds the two views ExplanationFragment uses. inject looks up the status text view and the
 * expandable list in the inflated layout, fails if either is missing or of the wrong type, and
 * stores them in the fragment's fields. reset sets both fields back to null.
 */
package com.mivaro.scanhalal.ui.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivaro.scanhalal.R;

public class ExplanationFragment$$ViewInjector<T extends ExplanationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_status, "field 'txt_status'");
    target.txt_status = finder.castView(view, R.id.text_status, "field 'txt_status'");
    view = finder.findRequiredView(source, R.id.extnd_ListView, "field 'expListView'");
    target.expListView = finder.castView(view, R.id.extnd_ListView, "field 'expListView'");
  }

  @Override public void reset(T target) {
    target.txt_status = null;
    target.expListView = null;
  }
}
