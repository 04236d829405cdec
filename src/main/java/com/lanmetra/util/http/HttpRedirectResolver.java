package com.lanmetra.util.http;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows the redirects of a URI with the given user agent, then hands the final URI to the
 * callback on the main thread. When a request fails, the last URI reached is handed on.
 */
public class HttpRedirectResolver extends AsyncTask<Uri, Void, Uri> {
	private static final int MAX_REDIRECTS = 10;

	private String userAgent;
	private HttpRedirectResolverCallback callback;

	public HttpRedirectResolver(String userAgent, HttpRedirectResolverCallback callback) {
		this.userAgent = userAgent;
		this.callback = callback;
	}

	@Override
	protected Uri doInBackground(Uri... uris) {
		Uri uri = uris[0];
		try {
			for (int i = 0; i < MAX_REDIRECTS; ++i) {
				HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("HEAD");
				connection.setRequestProperty("User-Agent", userAgent);
				int status = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				connection.disconnect();
				if (status < 300 || status >= 400 || location == null) {
					break;
				}
				uri = Uri.parse(new URL(new URL(uri.toString()), location).toString());
			}
		} catch (IOException e) {
			Log.e("HttpRedirectResolver", e.toString());
		}
		return uri;
	}

	@Override
	protected void onPostExecute(Uri uri) {
		callback.UriResolved(uri);
	}
}
