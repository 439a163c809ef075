/*
 * Loads images over HTTP on a background thread and keeps them in a concurrent map of soft
 * references keyed by URL. loadDrawable returns a cached drawable at once while its reference is
 * still live. Otherwise it starts a thread that fetches the image, caches it and posts it through
 * a Handler. The callback therefore runs on the thread that called loadDrawable, which must have a
 * Looper.
 */
package com.galvivel.baseplatform;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络图片加载器
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/** map保存的最大数量，超过此值则删除集合 */
	private static final int DEFAULT_CACHE_SIZE = 50;
	/**
	 * Soft references let the garbage collector drop images under memory pressure, but a cleared
	 * entry stays in the map and counts toward the size limit.
	 */
	private Map<String, SoftReference<Drawable>> mImageCache = null;
	private int mCacheSize;

	public interface IImageCallBack {
		public void imageLoaded(String imageUrl, Drawable imageDrawable);
	}

	public AsyncImageLoader () {
		mImageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		mCacheSize = DEFAULT_CACHE_SIZE;
	}

	public AsyncImageLoader (int cacheSize) {
		mImageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		mCacheSize = cacheSize;
	}

	public Drawable loadDrawable(final String path, final IImageCallBack iImageCallBack) {
		// 如果缓存过就会从缓存中取出数据  
		if (mImageCache.containsKey(path)) {
			SoftReference<Drawable> reference = mImageCache.get(path);
			// The key can remain after its drawable was collected; the code then falls through and
			// fetches the image again.
			Drawable drawable = reference == null ? null : reference.get();
			if (drawable != null) {
				Log.d(TAG, "loadDrawable containsKey = " + path);
				return drawable;
			}
		}

		// 缓存中没有图片则从网络上取出数据，并将取出的数据缓存到内存中  
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Drawable drawable = (Drawable) message.obj;
				iImageCallBack.imageLoaded(path, drawable);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The check runs before adding, so with the default 50 a clear happens only
					// once 51 entries exist, and it empties every entry rather than the oldest.
					if (mImageCache.size() > mCacheSize) {
						Log.d(TAG, "mImageCache.clear()");
						mImageCache.clear(); //超过数量清除
					}

					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();  
					conn.setRequestMethod("GET");
					conn.connect();

					// A non-200 response sends no message, so the callback is not invoked, just as
					// when an exception is caught below.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Drawable drawable = Drawable.createFromStream(
								conn.getInputStream(), "img");
						SoftReference<Drawable> reference = new SoftReference<Drawable>(
								drawable);
						mImageCache.put(path, reference);
						
						Message message = handler.obtainMessage(0, drawable);
						message.sendToTarget();
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.d(TAG, "" + e.getMessage());
				}
			}
		}).start();
		// Null means the image will arrive later through the callback.
		return null;
	}
}
