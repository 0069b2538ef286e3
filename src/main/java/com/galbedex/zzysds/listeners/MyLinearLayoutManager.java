/*
 * LinearLayoutManager subclass that only passes the Context on, so it keeps the default vertical
 * orientation.
 */
package com.galbedex.zzysds.listeners;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 资讯列表用的纵向 LinearLayoutManager
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

	public MyLinearLayoutManager(Context context) {
		super(context);
	}
}
