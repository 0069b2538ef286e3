/*
 * Callback whose single method receives a completion message of any type.
 */
package com.galbedex.zzysds.ui.util.customwidget;

public interface LoadFinishCallBack {
    void loadFinish(Object msg);
}
