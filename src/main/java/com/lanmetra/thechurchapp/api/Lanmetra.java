package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;
import com.lanmetra.util.http.AsyncHttpDownloader;
import com.lanmetra.util.http.AsyncHttpDownloaderCallback;

import java.nio.charset.StandardCharsets;

/**
 * The content server's client.
 */
public class Lanmetra {
	private static Lanmetra instance;

	public static Lanmetra getInstance() {
		if (instance == null) {
			instance = new Lanmetra();
		}
		return instance;
	}

	/**
	 * Downloads the URL and hands its text to the delegate; a failure, an error status among them,
	 * goes to StructureLoadError. A null URL means the app's own structure (R.string.structure_url).
	 */
	public void loadStructure(String url, final StructureDelegate delegate) {
		if (url == null) {
			url = TheChurchApp.getContext().getString(R.string.structure_url);
		}

		new AsyncHttpDownloader(new AsyncHttpDownloaderCallback() {
			@Override
			public void Handle(byte[] result) {
				delegate.StructureLoaded(new String(result, StandardCharsets.UTF_8));
			}

			@Override
			public void Handle() {
			}

			@Override
			public void HandleException(Exception e) {
				delegate.StructureLoadError(e);
			}

			@Override
			public void HandleProgressChanged(long value, long max) {
			}

			@Override
			public void HandleCancelComplete() {
			}
		}).execute(url);
	}
}
