/*
 * Wraps the Universal Image Loader singleton with one set of display options built per instance.
 * One placeholder drawable serves the loading, empty-URL and failure states. displayImage forwards
 * to the shared loader and reports both success and failure through one callback.
 */
package com.galbedex.zzysds.ui.util.myimageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 用全局 ImageLoader 显示网络图片: 加载中/无地址/失败时显示给定的默认图, 显示完(成功或失败)后通知监听器.
 */
public class MyImageLoader {

	/**
	 * There is no argument telling success from failure.
	 */
	public interface MyImageLoadingListener {
		void onLoadingFinish();
	}

	private final DisplayImageOptions options;

	public MyImageLoader(int defaultImageRes) {
		// Images are cached in memory and on disk and decoded as RGB_565. That format has no alpha
		// channel and uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageRes)
				.showImageForEmptyUri(defaultImageRes)
				.showImageOnFail(defaultImageRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void displayImage(String url, ImageView imageView, final MyImageLoadingListener listener) {
		// This relies on the global ImageLoader being initialised before the first call, as the
		// library requires.
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Passing null is allowed. A cancelled load is not overridden here and never
				// reaches the listener.
				if (listener != null) {
					listener.onLoadingFinish();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (listener != null) {
					listener.onLoadingFinish();
				}
			}
		});
	}
}
