/*
 * Promotes support for the app with three buttons. init() inflates dialog_support. The close image
 * button and the later button only dismiss the dialog, while more info dismisses it and opens
 * PurchaseActivity. There is no delegate, so callers are not told which button was pressed.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.activities.PurchaseActivity;

public class SupportDialog extends BaseDialog {
	public SupportDialog(Context context) {
        super(context);
    }
	
	public SupportDialog(Context context, int theme) {
        super(context, theme);
    }

	public SupportDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void init() {
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_support, null);
		addContentView(v, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		ImageButton btnClose = (ImageButton)v.findViewById(R.id.dlg_support_ibtn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});

        // Behaves exactly like the close button.
        Button btnLater = (Button)v.findViewById(R.id.dlg_support_btn_later);
		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});

        Button btnMoreInfo = (Button)v.findViewById(R.id.dlg_support_btn_moreinfo);
		btnMoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
                // Started through the dialog's own context.
                Intent intent = new Intent(getContext(), PurchaseActivity.class);
                getContext().startActivity(intent);
                // Cleared after the launch, so the application-wide static flag records that the
                // main activity is no longer in the foreground.
                SHApplication.m_bMainActivityForground = false;
			}
		});
	}
}
