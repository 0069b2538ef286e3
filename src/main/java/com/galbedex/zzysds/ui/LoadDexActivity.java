/*
 * Declares an Activity subclass that adds no behaviour or state.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;

public class LoadDexActivity extends Activity {
}
