package com.galbedex.zzysds.ui.util.PageIndicator;

/**
 * Gives a page indicator one icon resource for each adapter page.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	// From PagerAdapter
    int getCount();
}
