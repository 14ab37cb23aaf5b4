/*
 * AlertDialog built by static helpers with a title, a message, one positive button and an optional
 * negative button. The helpers return the dialog without showing it; the caller must call show.
 */
package com.belmedor.areabusassistant.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class BaseDialog extends AlertDialog {

	protected BaseDialog(Context context) {
		super(context);
	}

	public static BaseDialog getDialog(Context ctx, String title, String message, String button,
			DialogInterface.OnClickListener listener) {
		// Passing null for button2 means the shorter form never adds a negative button.
		return getDialog(ctx, title, message, button, listener, null, null);
	}

	/** a button given empty text still shows, as 确定 */
	public static BaseDialog getDialog(Context ctx, String title, String message, String button1,
			DialogInterface.OnClickListener listener1, String button2, DialogInterface.OnClickListener listener2) {
		BaseDialog dialog = new BaseDialog(ctx);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(BUTTON_POSITIVE, TextUtils.isEmpty(button1) ? "确定" : button1, listener1);
		// Only null leaves out the second button. Unlike button1, button2 gets no default text
		// when it is empty.
		if (button2 != null) {
			dialog.setButton(BUTTON_NEGATIVE, button2, listener2);
		}
		return dialog;
	}
}
