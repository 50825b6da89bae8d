/*
 * An in-memory bitmap cache for Volley's ImageLoader that is bounded by bytes rather than by entry
 * count. The limit is computed from the screen size, and each entry is weighed by the bytes of its
 * pixels, so LruCache evicts the least recently used bitmaps once their total exceeds the limit.
 */
package com.lordara.base.nhttp.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	private BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	public BitmapLruCache(@NonNull Context context) {
		this(calculateCacheSize(context));
	}

	// room for three full-screen ARGB bitmaps
	private static int calculateCacheSize(@NonNull Context context) {
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		final int widthBytes = displayMetrics.widthPixels;
		final int heightBytes = displayMetrics.heightPixels;
		final int bytesPerPixel = 4;
		// For example, a 1080×1920 screen gives 1080·1920·4·3 = 24,883,200 bytes.
		final int imageCacheSize = widthBytes * heightBytes * bytesPerPixel * 3;
		return imageCacheSize;
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Row bytes times height is the size of the pixel buffer, in the same byte unit as the
		// limit.
		return ((value.getRowBytes() * value.getHeight()));
	}

	@Override
	public Bitmap getBitmap(String key) {
		return get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}

}
