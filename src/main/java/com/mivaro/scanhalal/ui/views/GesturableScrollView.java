/*
 * A ScrollView subclass with no extra behavior: each constructor passes its arguments to the
 * matching ScrollView constructor.
 */
package com.mivaro.scanhalal.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GesturableScrollView extends ScrollView {

    public GesturableScrollView(Context context) {
        super(context);
    }

    public GesturableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GesturableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

}
