/*
 * Shows the product report menu. init inflates the report layout, fills the dialog with it, and
 * hooks four report-option rows and a close button to a ReportMainDialogDelegate. Each row passes
 * its tap to the matching delegate method. The dialog does not decide what a report contains.
 * Callers register the delegate with setDelegate. Of these handlers, only the close button
 * dismisses the dialog.
 */
package com.mivaro.scanhalal.ui.dialogs.report;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.ui.dialogs.BaseDialog;

public class ReportMainDialog extends BaseDialog{

	/**
	 * The four option rows call this directly, so it must be set before any of them can be tapped;
	 * only the close handler checks it for null.
	 */
	private ReportMainDialogDelegate delegate;
	
	public ReportMainDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ReportMainDialog(Context context, int theme) {
		super(context, theme);
	}

	public ReportMainDialog(Context context) {
		super(context);
	}

	@Override
	public void init() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.dialog_main_report, null);
		// The inflated view is added with MATCH_PARENT in both directions so it fills the dialog.
		addContentView( v, 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		final View viewWrongProductStatus	=	v.findViewById(R.id.viewWrongProductStatus);
		final View viewWrongIngredientInformation	=	v.findViewById(R.id.viewWrongIngredientInformation);
		final View viewWrongImage =	v.findViewById(R.id.viewWrongImage);
		final View viewChangeName	=	v.findViewById(R.id.viewChangeName);
		
		// Option rows never dismiss the dialog; it stays open after a row is tapped unless the
		// delegate closes it.
		viewWrongProductStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				delegate.onClickWrongProductStatus();
			}
		});
		
		viewWrongIngredientInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delegate.onClickWrongIngredientInfo();
			}
		});
		
		viewChangeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				delegate.onClickChangeProductName();
			}
		});
		
		viewWrongImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				delegate.onClickWrongProductImage();
			}
		});
		
		View btnClose =	v.findViewById(R.id.btnClose);
		// Dismiss runs only while the dialog is showing, and onClickNotNow is sent afterwards even
		// when it was already off screen.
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
	}
	
	public void setDelegate(ReportMainDialogDelegate delegate) {
		this.delegate	=	delegate;
	}

	/**
	 * Callbacks for the menu: one per option row, plus onClickNotNow from the close button.
	 */
	public interface ReportMainDialogDelegate{
		public void onClickWrongProductStatus();
		public void onClickWrongIngredientInfo();
		public void onClickChangeProductName();
		public void onClickWrongProductImage();
		public void onClickNotNow();
	}
}
