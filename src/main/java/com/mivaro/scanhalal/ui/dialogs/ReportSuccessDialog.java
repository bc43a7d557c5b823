/*
 * Confirms that a report was sent and offers a single close button. init() inflates
 * dialog_reportthankyou. Pressing close dismisses the dialog if it is showing and then passes this
 * dialog to the optional delegate's onClose.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.scanhalal.R;

public class ReportSuccessDialog extends BaseDialog {
	public interface ReportSuccessDialogDelegate {
		void onClose(ReportSuccessDialog dialog);
	}
	
	/**
	 * Its null initializer runs after init(), so set it with setDelegate after construction.
	 */
	ReportSuccessDialogDelegate delegate = null;
	
	public ReportSuccessDialog(Context context) {
		super(context);
	}
	
	public ReportSuccessDialog(Context context, int theme) {
		super(context, theme);
	}

	public ReportSuccessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void init() {
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_reportthankyou, null);
		addContentView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		Button btnClose = (Button)v.findViewById(R.id.dig_report_thankyou_btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike ErrorDialog and ThankyouDialog, the dialog is dismissed before the
				// delegate runs, so onClose sees it already closed.
				if (isShowing()) {
					dismiss();
				}
				if(delegate!=null) {
					delegate.onClose(ReportSuccessDialog.this);
				}
			}
		});
	}
	
	public void setDelegate(ReportSuccessDialogDelegate delegate) {
		this.delegate = delegate;
	}
}
