package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetra.util.http.AsyncHttpDownloader;
import com.lanmetra.util.http.AsyncHttpDownloaderCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads images into views. Each download is an AsyncHttpDownloader, so it runs off the main thread
 * and the downloads wait their turn in its queue. Decoded images are kept by URL.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private List<AsyncHttpDownloader> queue = new ArrayList<AsyncHttpDownloader>();

	/**
	 * The view remembers the last URL asked for it, so a recycled row never gets an older image.
	 * With useCache false the decoded image is not kept.
	 */
	public void load(ImageView view, String url, boolean useCache) {
		view.setTag(url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}

		ImageDownload download = new ImageDownload(view, url, useCache);
		queue.add(download.downloader);
		download.downloader.execute(url);
	}

	public void clearCache() {
		cache.clear();
	}

	/**
	 * drops the loads that have not finished; their views keep what they show
	 */
	public void clearQueue() {
		for (AsyncHttpDownloader downloader : queue) {
			downloader.cancel(true);
		}
		queue.clear();
	}

	private class ImageDownload implements AsyncHttpDownloaderCallback {
		private ImageView view;
		private String url;
		private boolean useCache;
		private AsyncHttpDownloader downloader = new AsyncHttpDownloader(this);

		ImageDownload(ImageView view, String url, boolean useCache) {
			this.view = view;
			this.url = url;
			this.useCache = useCache;
		}

		@Override
		public void Handle(byte[] result) {
			queue.remove(downloader);
			Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
			if (bitmap == null) {
				Log.e(TAG, "Not an image: " + url);
				return;
			}
			if (useCache) {
				cache.put(url, bitmap);
			}
			if (url.equals(view.getTag())) {
				view.setImageBitmap(bitmap);
			}
		}

		@Override
		public void Handle() {
		}

		@Override
		public void HandleException(Exception e) {
			queue.remove(downloader);
			Log.e(TAG, url + ": " + e.toString());
		}

		@Override
		public void HandleProgressChanged(long value, long max) {
		}

		@Override
		public void HandleCancelComplete() {
		}
	}
}
