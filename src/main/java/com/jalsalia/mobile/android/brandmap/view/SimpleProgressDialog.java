/*
 * Holds one static ProgressDialog. show first dismisses and clears any earlier one, so at most one
 * is shown. The key listener returns true only for a Back press in an Activity whose onKeyDown
 * accepts it; otherwise it returns false and the dialog handles the key itself.
 */
package com.jalsalia.mobile.android.brandmap.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 全局共用的一个进度对话框。返回键交给打开它的Activity处理(其onKeyDown关闭对话框并停止任务)。
 */
public class SimpleProgressDialog {
	private static ProgressDialog dialog;

	public static void show(final Context context) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& context instanceof Activity && ((Activity) context).onKeyDown(keyCode, event);
			}
		});
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Cleared even when it is already hidden, so isShowing is false afterwards.
		dialog = null;
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
