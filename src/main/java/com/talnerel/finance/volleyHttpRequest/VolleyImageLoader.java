/*
 * Shows network images in ImageViews through one Volley ImageLoader, backed by a request queue on
 * the application context and an in-memory LRU bitmap cache that get consults before requesting.
 */
package com.talnerel.finance.volleyHttpRequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 网络图片加载 through Volley's ImageLoader, with a memory cache.
 */
public class VolleyImageLoader {

	private final ImageLoader imageLoader;

	public VolleyImageLoader(Context context) {
		RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			// Capped at 4 * 1024 * 1024 units; as sizeOf counts bytes, one 512 x 512 ARGB_8888
			// bitmap (1,048,576 bytes) fills a quarter of it.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public void loadImage(ImageView view, int defaultRes, int errorRes, String url) {
		loadImage(view, defaultRes, errorRes, url, 0, 0);
	}

	public void loadImage(ImageView view, int defaultRes, int errorRes, String url, int maxWidth, int maxHeight) {
		// Volley's listener skips a resource id of 0, so a negative id is clamped to 0 and leaves
		// the view as it is.
		imageLoader.get(url, ImageLoader.getImageListener(view, Math.max(defaultRes, 0), Math.max(errorRes, 0)),
				maxWidth, maxHeight);
	}
}
