package com.galbedex.zzysds.ui.util;

/**
 * 运行接口用于实现小屏幕其他view的组合移动
 */
public interface MoveAnimationListener {

	/**
	 * 通知小屏偏离的距离
	 */
	void onMove(float dx, float dy);
}
