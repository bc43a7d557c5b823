/*
 * Base for the app's dialogs: every constructor applies the MyDialog style, stores the context,
 * then calls init(), which subclasses override to inflate and wire their own layout.
 */
package com.mivaro.scanhalal.ui.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.mivaro.scanhalal.R;

public class BaseDialog extends Dialog {
	protected Context context = null;
	public BaseDialog(Context context) {
		super(context, R.style.MyDialog);
		// Stored before init() runs so that subclass init overrides can inflate their layouts
		// through it.
		this.context = context;
		init();
	}
	
	public BaseDialog(Context context, int theme) {
		super(context, R.style.MyDialog);
		this.context = context;
		init();
	}

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, R.style.MyDialog);
		this.setCancelable(cancelable);
		this.setOnCancelListener(cancelListener);
		this.context = context;
		init();
	}
	
	/**
	 * Runs inside the constructor, before subclass field initializers, so a subclass field with an
	 * initializer is reset after init.
	 */
	public void init(){
		
	}
}
