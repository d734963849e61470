/*
 * Declares two constructors that accept a Context and AttributeSet and ignore both.
 */
package mx.brisarex.uppic;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPagerFixed {
    public ViewPagerFixed(Context context) {
    }
    public ViewPagerFixed(Context context, AttributeSet attrs) {
    }
}
