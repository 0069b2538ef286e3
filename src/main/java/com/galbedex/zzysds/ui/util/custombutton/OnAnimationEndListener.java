/*
 * Callback with one method, called when an animation has finished.
 */
package com.galbedex.zzysds.ui.util.custombutton;

interface OnAnimationEndListener {
        void onAnimationEnd();
    }
