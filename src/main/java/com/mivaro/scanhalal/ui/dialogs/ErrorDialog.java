/*
 * Shows an error message with a close button. The base constructor calls init(), which inflates
 * dialog_error, keeps the message TextView and starts it empty; callers then fill it with setError
 * or showErrMsg. The close button notifies an optional delegate before dismissing.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.scanhalal.R;

public class ErrorDialog extends BaseDialog {
	public interface ErrorDialogDelegate {
		void onClose(ErrorDialog dialog);
	}
	/**
	 * Has no initializer because init() assigns it during the super constructor; an initializer
	 * would overwrite it with null afterwards.
	 */
	TextView tvError;
	/**
	 * This initializer runs after init(), which does no harm here because init() never sets the
	 * delegate.
	 */
	ErrorDialogDelegate delegate = null; 
	
	public ErrorDialog(Context context) {
		super(context);
	}
	
	public ErrorDialog(Context context, int theme) {
		super(context, theme);
	}

	public ErrorDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void init() {
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_error, null);
		addContentView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		tvError = (TextView)v.findViewById(R.id.dig_error_tv_desc1);
		Button btnClose = (Button)v.findViewById(R.id.dig_error_btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delegate is told first, while the dialog is still showing.
				if(delegate!=null) {
					delegate.onClose(ErrorDialog.this);
				}
				if (isShowing()) {
					dismiss();
				}				
			}
		});
		setError("");
	}

	public void setError(String strErrMsg) {
		if(tvError != null) {
			tvError.setText(strErrMsg);
		}
	}

	public void showErrMsg(String strErrMsg) {
		// If the layout has no such text view, the message is dropped and the dialog is not shown.
		if(tvError != null) {
			tvError.setText(strErrMsg);
			if (!isShowing()) {
				show();
			}
		}
	}

	public void setDelegate(ErrorDialogDelegate delegate) {
		this.delegate = delegate;
	}
}
