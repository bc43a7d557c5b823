/*
 * Collects report text and contact details. init() inflates dialog_report, exposes its two input
 * fields as public members and wires a send button and a not-now button. Both buttons dismiss the
 * dialog first and then call the matching delegate method. The dialog sends nothing itself; to get
 * what was typed, onClickSend has to read etReportInfo and etContactInfo.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.scanhalal.R;

public class ReportDialog extends BaseDialog {
	public interface ReportDialogDelegate {
		void onClickSend();
		void onClickNotNow();
	}
	
	ReportDialogDelegate delegate = null;
	/**
	 * Both fields are assigned in init() during the super constructor, so they must stay without
	 * initializers or they would be reset to null.
	 */
	public EditText etReportInfo;
	public EditText etContactInfo;
	
	public ReportDialog(Context context) {
		super(context);
	}
	
	public ReportDialog(Context context, int theme) {
		super(context, theme);
	}

	public ReportDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void init() {
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_report, null);
		addContentView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		etReportInfo = ((EditText)v.findViewById(R.id.dig_report_et_reportcontent));
		etContactInfo = ((EditText)v.findViewById(R.id.dig_report_et_contactinfo));
		
		Button btnNotnow = (Button)v.findViewById(R.id.dig_report_btn_notnow);
		btnNotnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
				if(delegate!=null) delegate.onClickNotNow();
			}
		});
		
		Button btnSend = (Button)v.findViewById(R.id.dig_report_btn_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields keep their text after dismiss, so onClickSend can still read them.
				if (isShowing()) {
					dismiss();
				}
				if(delegate!=null) delegate.onClickSend();
			}
		});
	}

	/**
	 * Prefills the report text, for example with details of the scanned item; does nothing if the
	 * layout has no such field.
	 */
	public void setReportInfo(String strReportInfo) {
		if(etReportInfo!=null) {
			etReportInfo.setText(strReportInfo);
		}
	}
	
	public void setDelegate(ReportDialogDelegate delegate) {
		this.delegate = delegate;
	}
}
