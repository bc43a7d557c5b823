/*
 * Shows a captured photo with a title and a contact-info field so the user can confirm a photo
 * report. The three-argument constructor stores the title and bitmap and then runs init, which
 * builds the view from them. The close button reports onClickNotNow, and the send button hands the
 * typed contact text to a ReportPhotoPreviewDialogDelegate. Both buttons dismiss the dialog before
 * calling the delegate, and both skip the callback when no delegate has been set.
 */
package com.mivaro.scanhalal.ui.dialogs.report;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.ui.dialogs.BaseDialog;

public class ReportPhotoPreviewDialog extends BaseDialog {

	/**
	 * Image to preview; when it is null, init leaves the ImageView as the layout defines it.
	 */
	private Bitmap bitmap = null;
	private ImageView imgPreview = null;
	/**
	 * Public so callers can read or prefill the contact field, but it is only assigned once init
	 * has run.
	 */
	public EditText etContactInfo;
	private String title = null;
	private ReportPhotoPreviewDialogDelegate delegate;
	
	public ReportPhotoPreviewDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * title and bitmap are stored before init because init reads both; the other constructors here
	 * do not call init themselves.
	 */
	public ReportPhotoPreviewDialog(Context context,String title, Bitmap image) {
		super(context);
		this.title = title;
		this.bitmap	=image;
		init();
	}
	
	public ReportPhotoPreviewDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void init(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.dialog_photo_report, null);
		addContentView( v, 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		etContactInfo	=	(EditText) v.findViewById(R.id.dig_report_et_contactinfo);
		imgPreview	=	(ImageView) v.findViewById(R.id.imgPreview);
		if(bitmap!=null){
			imgPreview.setImageBitmap(bitmap);
		}
		
		final TextView txtTitle = (TextView)v.findViewById(R.id.dig_report_tv_title);
		txtTitle.setText(title);
		
		final View btnClose = v.findViewById(R.id.btnClose);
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
		
		final Button btnSend = ((Button)v.findViewById(R.id.dig_report_btn_send));
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					if(isShowing()){
						dismiss();
					}
					if(delegate!=null){
						// Contact text is read at click time and turned into a String, so an empty
						// field arrives as an empty string.
						delegate.onPreviewImageClickSend(etContactInfo.getText().toString());
					}
				}
			});
		}
	
	public void setDelegate(ReportPhotoPreviewDialogDelegate 	delegate){
		this.delegate	=	delegate;
	}
	
	public interface ReportPhotoPreviewDialogDelegate{
		public void onPreviewImageClickSend(String contactInfo);
		public void onClickNotNow();
	}
}
