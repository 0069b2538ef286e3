/*
 * One shared instance maps resource ids to softly referenced bitmaps. Memory pressure may clear
 * entries, and getBitmap then decodes the resource again.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 按资源id缓存图片(软引用)
 */
public class BitmapCache {

	private static BitmapCache instance;
	private HashMap<Integer, SoftReference<Bitmap>> cache = new HashMap<Integer, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmap(int resId, Context context) {
		SoftReference<Bitmap> ref = cache.get(resId);
		Bitmap bitmap = ref == null ? null : ref.get();
		// This branch covers both a first request and an entry cleared by the garbage collector.
		// The new bitmap replaces the old map entry.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			cache.put(resId, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}
}
