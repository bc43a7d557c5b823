package com.mivaro.scanhalal.activities.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the main screen's fragments: hands the host context to onAttachToContext when the
 * fragment is attached, so subclasses can take their host listener there.
 */
public class ParentFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    protected void onAttachToContext(Context context) {
    }
}
