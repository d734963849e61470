/*
 * Writes the private showing flag of a given AlertDialog through reflection on android.app.Dialog,
 * to control whether it closes after a button click. Failures are logged and ignored.
 */
package mx.brisarex.utils;

import android.app.AlertDialog;
import android.util.Log;

import java.lang.reflect.Field;

public class AlertDialogUtils {
	private final static String TAG = AlertDialogUtils.class.getName();

	/**
	 * Decides whether the dialog closes after the button click that is being handled. AlertDialog
	 * dismisses itself after every button click, and Dialog.dismiss returns early while the private
	 * flag mShowing is false; so false keeps the dialog open (Back cannot close it either), true
	 * restores the normal behaviour. Set it back to true before calling dismiss. If the field cannot
	 * be reached, the dialog simply closes.
	 */
	public static void sSetBtnIsDismiss(AlertDialog dialog, boolean isDismiss) {
		try {
			// The field is looked up on Dialog, not on dialog.getClass(), because it is declared
			// there and getDeclaredField does not search superclasses.
			Field field = android.app.Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.setBoolean(dialog, isDismiss);
		} catch (Exception e) {
			Log.e(TAG, "不能设置对话框是否关闭", e);
		}
	}
}
