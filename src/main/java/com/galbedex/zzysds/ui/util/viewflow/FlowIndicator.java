package com.galbedex.zzysds.ui.util.viewflow;

/**
 * Implementors will draw themselve charactered by a ViewFlow
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Binds the indicator to the given ViewFlow
	 * 
	 * @param view
	 *            the ViewFlow that should be binded to the indicator
	 */
	public void setViewFlow(ViewFlow view); 
	
	/**
	 * Any scroll events will be forwarded
	 * 
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
