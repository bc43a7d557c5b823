/*
 * Collects a free-text report and contact details under a given title. The title constructor
 * stores the title and runs init, which inflates the layout and keeps both input fields in public
 * members. setReportInfo prefills the report text. The send button dismisses the dialog and calls
 * onClickSend with no arguments, so any entered text must be read from etReportInfo and
 * etContactInfo.
 */
package com.mivaro.scanhalal.ui.dialogs.report;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.ui.dialogs.BaseDialog;

public class ReportTextDialog extends BaseDialog {

	public EditText etReportInfo;
	public EditText etContactInfo;
	private String title = null;
	/**
	 * Package-private, unlike the other fields; assigned through setDelegate and checked for null
	 * before each callback.
	 */
	ReportDialogDelegate delegate;

	public ReportTextDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public ReportTextDialog(Context context, int theme) {
		super(context, theme);
	}
	public ReportTextDialog(Context context,String title) {
		super(context);
		this.title = title;
		init();
	}
	
	@Override
	public void init(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.dialog_text_report, null);
		addContentView( v, 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		etReportInfo	=	(EditText) v.findViewById(R.id.dig_report_et_reportcontent);
		etContactInfo	=	(EditText) v.findViewById(R.id.dig_report_et_contactinfo);
		
		TextView txtTitle = (TextView)v.findViewById(R.id.dig_report_tv_title);
		txtTitle.setText(title);
		
		View btnClose =	v.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
				}
				if(delegate!=null){
					delegate.onClickNotNow();
				}
			}
		});
		
		// Uses the same order as the close button: dismiss if showing, then notify the delegate.
		v.findViewById(R.id.dig_report_btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
				}
				if(delegate!=null){
					delegate.onClickSend();
				}
			}
		});
	}
	
	/**
	 * Does nothing before init has run, because etReportInfo is still null then.
	 */
	public void setReportInfo(String strReportInfo){
		if(etReportInfo!=null){
			etReportInfo.setText(strReportInfo);
		}
	}
	
	public void setDelegate(ReportDialogDelegate delegate){
		this.delegate	=	delegate;
	}
	
	public interface ReportDialogDelegate{
		public void onClickSend();
		public void onClickNotNow();
	}
}
