/*
 * Binds six buttons on the About screen to the activity's onTapButtons, wrapping each one in a
 * debouncing click listener. reset has nothing to undo because no view fields are stored.
 */
package com.mivaro.scanhalal.activities.help;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivaro.scanhalal.R;

public class AboutUsAvtivity$$ViewInjector<T extends AboutUsAvtivity> implements ButterKnife.Injector<T>  {
    @Override
    public void reset(T target) {
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is missing from the layout; the text names the binding
        // in that error.
        View view = finder.findRequiredView(source, R.id.btnupgrade, "method 'onTapButtons'");
        // The debouncing listener ignores taps that arrive in quick succession, so one tap does
        // not start two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTapButtons(view);
            }
        });
        // The local variable is reused. Each listener forwards the tapped view, so onTapButtons
        // can switch on its id.
        view = finder.findRequiredView(source, R.id.btnfacebook, "method 'onTapButtons'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTapButtons(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btntwitter, "method 'onTapButtons'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTapButtons(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnyoutube, "method 'onTapButtons'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTapButtons(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnprivary, "method 'onTapButtons'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTapButtons(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnreview, "method 'onTapButtons'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTapButtons(view);
            }
        });
    }
}
