/*
 * loadImage serves a cached Drawable at once, or else downloads it on a background thread and sets
 * it on the main thread. The cache belongs to this instance, keys on the exact URL string and
 * never drops entries.
 */
package com.syroto.utils;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 远程图片加载：后台下载，主线程显示；cache为true时保留图片供下次使用
 */
public class RemoteImageHelper {

	private static final String TAG = "RemoteImageHelper";
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();

	public void loadImage(final ImageView imageView, final String url, final boolean cache) {
		// Cache hit: the view is set with no task; called from the main thread, all map access
		// stays on one thread, since onPostExecute writes there too.
		if (imageCache.containsKey(url)) {
			imageView.setImageDrawable(imageCache.get(url));
			return;
		}
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				try {
					InputStream is = new URL(url).openStream();
					Drawable drawable = Drawable.createFromStream(is, url);
					is.close();
					return drawable;
				} catch (IOException e) {
					ULog.e(TAG, "loadImage error. " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Drawable drawable) {
				// Null comes from an IOException or from a stream Drawable could not decode; the
				// view then keeps its current image.
				if (drawable == null) {
					return;
				}
				// Only successes are cached, so a failed URL is fetched again next time; two calls
				// for one URL before the first finishes both download.
				if (cache) {
					imageCache.put(url, drawable);
				}
				imageView.setImageDrawable(drawable);
			}
		}.execute();
	}
}
