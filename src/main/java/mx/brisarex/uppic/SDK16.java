/*
 * Wraps View.postOnAnimation, an API level 16 call, in a class annotated for that level.
 */
package mx.brisarex.uppic;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value = 16)
public class SDK16 {
  public static void postOnAnimation(View v, Runnable runnable)
  {
    v.postOnAnimation(runnable);
  }
}
