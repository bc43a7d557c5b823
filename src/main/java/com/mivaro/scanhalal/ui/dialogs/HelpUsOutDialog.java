/*
 * Asks the user to help, offering a camera button and a not-now button. init() inflates
 * dialog_help_us_out and routes each button to a public handler. The handler dismisses the dialog
 * if it is showing and then forwards the choice to the optional delegate. The handlers can also be
 * called directly, and their View argument is not used.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.scanhalal.R;

public class HelpUsOutDialog extends BaseDialog {
	public interface HelpUsOutDigDelegate {
		void onClickCamera();
		void onClickNotNow();
	}
	
	/**
	 * Set after construction through setDelegate; its null initializer runs after init(), which
	 * does not touch it.
	 */
	HelpUsOutDigDelegate delegate = null;
	
	public HelpUsOutDialog(Context context) {
		super(context);
	}
	
	public HelpUsOutDialog(Context context, int theme) {
		super(context, theme);
	}

	public HelpUsOutDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void init() {
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_help_us_out, null);
		addContentView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		Button btnNotnow = (Button)v.findViewById(R.id.dig_helpusout_btn_notnow);
		Button btnCamera = (Button)v.findViewById(R.id.dig_helpusout_btn_camera);
		btnNotnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickNotNow(v);
			}
		});
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickCamera(v);
			}
		});
	}

	public void onClickCamera(View v) {
		// Dismissing comes before the callback, so the delegate sees this dialog already closed.
		if (isShowing()) {
			dismiss();
		}
		if(delegate!=null) delegate.onClickCamera();
	}
	
	/**
	 * Same order as onClickCamera: close first, then tell the delegate.
	 */
	public void onClickNotNow(View v) {
		if (isShowing()) {
			dismiss();
		}
		if(delegate!=null) delegate.onClickNotNow();
	}
	
	public void setDelegate(HelpUsOutDigDelegate delegate) {
		this.delegate = delegate;
	}
}
