package mx.brisarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import mx.brisarex.utils.AlertDialogUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpAlertCheckTest {
	@Test
	public void t() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] ok = {false};
		AlertDialog d = new AlertDialog.Builder(a).setTitle("x").setPositiveButton("设定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int w) {
				AlertDialogUtils.sSetBtnIsDismiss((AlertDialog) dlg, ok[0]);
				if (ok[0]) dlg.dismiss();
			}
		}).create();
		d.show();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.getWindow().getDecorView().isAttachedToWindow());
		System.out.println("after fail: isShowing=" + d.isShowing() + " attached=" + d.getWindow().getDecorView().isAttachedToWindow());
		ok[0] = true;
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("after ok: isShowing=" + d.isShowing() + " attached=" + d.getWindow().getDecorView().isAttachedToWindow());
		assertFalse(d.getWindow().getDecorView().isAttachedToWindow());
	}
}
