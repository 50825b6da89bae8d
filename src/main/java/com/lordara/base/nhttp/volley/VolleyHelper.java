/*
 * A process-wide singleton that builds and holds the Volley stack. It holds a RequestQueue that
 * combines a disk cache with an HttpNetwork over OkHttpStack. It also holds an ImageLoader backed
 * by the screen-sized BitmapLruCache, and a cached thread pool that it hands out to callers. init
 * must run first: until then every field is null, and addRequest, cancelAllRequests and loadImage
 * would throw NullPointerException.
 */
package com.lordara.base.nhttp.volley;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum VolleyHelper {
	INSTANCE;

	private Context mContext;
	private RequestQueue mRequestQueue;
	private ExecutorService mThreadPool;
	private ImageLoader mImageLoader;

	public void addRequest(@NonNull Request<?> request) {
		mRequestQueue.add(request);
	}

	public void cancelAllRequests(@NonNull Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public Context getContext() {
		return mContext;
	}

	public ExecutorService getThreadPool() {
		return mThreadPool;
	}

	public ImageLoader getVolleyImageLoader() {
		return mImageLoader;
	}

	public void init(Context context) {
		mContext = context;
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.getDispatcher().setMaxRequestsPerHost(8);

		OkHttpStack stack = new OkHttpStack(okHttpClient);
		HttpNetwork network = new HttpNetwork(stack);
		// The disk cache lives in a "volley" folder under the app cache directory.
		File cacheDir = new File(context.getCacheDir(), "volley");
		DiskBasedCache cache = new DiskBasedCache(cacheDir);
		// The 8 is the number of network dispatcher threads, so at most 8 requests are on the
		// network at once.
		mRequestQueue = new RequestQueue(cache, network, 8);

		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(mContext));

		// Volley started!!!
		mThreadPool = Executors.newCachedThreadPool();
		// start() launches the cache and network dispatcher threads, and requests are only
		// processed from this point on.
		mRequestQueue.start();
	}

	public void loadImage(final ImageView imageView, String url) {
		// Errors are ignored, so the view keeps its current image. ImageLoader may call onResponse
		// immediately with a null bitmap while the load is running, and setting null clears the
		// view until the real bitmap arrives.
		mImageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				imageView.setImageBitmap(response.getBitmap());
			}

		});
	}

}
