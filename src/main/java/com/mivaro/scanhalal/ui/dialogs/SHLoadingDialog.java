/*
 * Modal loading indicator with a rotating view and a caption. It extends Dialog directly rather
 * than BaseDialog, so it reads the context through getContext(). Each constructor picks a style
 * and calls init(), which inflates dialog_shloading, finds the view and the text, and makes the
 * dialog non-cancelable. show() starts the rotation after showing, showAtYOffset moves the window
 * before calling show(), and dismiss() stops the rotation.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.ui.views.SHLoadingView;

public class SHLoadingDialog extends Dialog {
	private SHLoadingView m_shLoadingView;
	private TextView m_tvLoadingText;
	
	public SHLoadingDialog(Context context) {
		super(context,R.style.SHLoadingDialogNormal);
		init();
	}
	
	public SHLoadingDialog (Context context, int theme) {
		// This overload uses the SHLoadingDialogVideo style; the other two use
		// SHLoadingDialogNormal.
		super(context,R.style.SHLoadingDialogVideo);
		init();
	}

	public SHLoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, R.style.SHLoadingDialogNormal);
		this.setCancelable(cancelable);
		this.setOnCancelListener(cancelListener);
		init();
	}
	
	protected void init() {
		addContentView(((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)). inflate(R.layout.dialog_shloading, null),
						new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		m_shLoadingView = (SHLoadingView) findViewById(R.id.dlg_shloading_shloadingview);
		m_tvLoadingText = (TextView) findViewById(R.id.dlg_shloading_tv_text);
		// Called last, so after init the back key and outside touches do not cancel the dialog
		// unless setCancelable is called again.
		setCancelable(false);
	}
	
	private void startAnimate() {
		// Clearing first drops any earlier rotation, so repeated show() calls do not keep a stale
		// animation.
		m_shLoadingView.clearAnimation();
		m_shLoadingView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shloading_rotate));
	}
	
	public void setLoadingText(int Rid) {
		// Ids of 0 or below are ignored and the current caption stays; setLoadingText(0), for
		// example, changes nothing.
		if(Rid > 0) {
			m_tvLoadingText.setText(getContext().getResources().getText(Rid));
		}
	}
	
	public void setLoadingText(String string) {
		m_tvLoadingText.setText(string);
	}
	
	public void show() {
		super.show();
		// Started after super.show() so that the rotation begins once the window is up.
		startAnimate();
	}

	public void showAtYOffset() {
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		// With centered gravity, y is an offset from the centered position, here 80 pixels.
		wmlp.y = 80;   //y position
		getWindow().setAttributes(wmlp);
		show();
	}
	
	public void dismiss() {
		super.dismiss();
		// Guards against a layout that has no loading view, where findViewById left the field
		// null.
		if(this.m_shLoadingView != null){
			this.m_shLoadingView.clearAnimation();
		}	
	}
}
