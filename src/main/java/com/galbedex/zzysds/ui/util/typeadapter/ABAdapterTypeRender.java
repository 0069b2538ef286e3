/*
 * Contract for a renderer that hands out a reusable component, fills it with data for a position
 * and attaches its event handlers.
 */
package com.galbedex.zzysds.ui.util.typeadapter;

public interface ABAdapterTypeRender<T> {
	
	T getReusableComponent();
	
	void fitDatas(int position);
	
	void fitEvents();
}
