/*
 * Shows a thank-you message with a close button. init() inflates dialog_thankyou and wires the
 * close button so that the optional delegate's onClose receives this dialog before it is
 * dismissed.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.scanhalal.R;

public class ThankyouDialog extends BaseDialog {
	public interface ThankyouDialogDelegate {
		void onClose(ThankyouDialog dialog);
	}
	
	/**
	 * Protected and without an initializer, so subclasses can read it; set it through setDelegate
	 * after construction.
	 */
	protected ThankyouDialogDelegate delegate;

	public ThankyouDialog(Context context) {
		super(context);
	}
	
	public ThankyouDialog(Context context, int theme) {
		super(context, theme);
	}

	public ThankyouDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void init() {
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_thankyou, null);
		addContentView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		TextView tvTitle = (TextView)v.findViewById(R.id.dig_thankyou_tv_title);
		TextView tvDesc1 = (TextView)v.findViewById(R.id.dig_thankyou_tv_desc1);
		Button btnClose = (Button)v.findViewById(R.id.dig_thankyou_btn_close);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delegate runs while the dialog is still showing, the reverse of the order in
				// ReportSuccessDialog.
				if(delegate!=null) {
					delegate.onClose(ThankyouDialog.this);
				}
				if (isShowing()) {
					dismiss();
				}
			}
		});		
	}
	
	public void setDelegate(ThankyouDialogDelegate delegate) {
		this.delegate = delegate;
	}
}
