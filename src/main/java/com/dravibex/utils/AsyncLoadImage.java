/*
 * Fetches an image from a URL on a new thread for each cache miss and posts it to the main thread
 * through one static Handler. Each image goes into a static synchronized map of soft references
 * keyed by URL. Every call checks that map first, so a repeated URL returns at once while its
 * reference is alive. Failed downloads are not cached, so the next call for that URL tries again.
 */
package com.dravibex.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from the network off the UI thread and keeps them in a cache that all instances
 * share, so an image loaded once is found again by the next newInstance().
 */
public class AsyncLoadImage {

	/**
	 * Soft references let the system reclaim cached images when memory runs low.
	 */
	private static final Map<String, SoftReference<Drawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		/**
		 * Runs on the UI thread once the image has loaded; the return value is not used.
		 */
		public Drawable imageLoad(Drawable image, String imageUrl);
	}

	public static AsyncLoadImage newInstance() {
		return new AsyncLoadImage();
	}

	/**
	 * Returns the cached image of imageUrl. Without one it returns null and starts a load that
	 * hands the image to callback; a load that fails calls nothing.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> reference = imageCache.get(imageUrl);
		// A soft reference the system has cleared counts as a miss, and the image is loaded again.
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				// Cached before the callback is posted, so any call made after that finds the
				// image without a new download.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			// The stream is closed whether or not decoding succeeds. An IOException from opening,
			// reading or closing gives null.
			try {
				return Drawable.createFromStream(in, imageUrl);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
