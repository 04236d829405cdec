/*
 * Runs one HTTP GET or POST in the background through SimpleHttpClient and reports to an
 * AsyncHttpDownloaderCallback on the UI thread. Callers set the method, POST parameters and
 * headers, then start it with execute or with executeWithRedirectResolution, which resolves
 * redirects first. The body comes back as bytes, or is written to a destination file when one is
 * given.
 */
package com.lanmetra.util.http;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utility class that contains code to make calling asynchronous http requests easier and more streamlined
 */
public class AsyncHttpDownloader extends AsyncTask<String, Boolean, byte[]> implements SimpleHttpClient.SimpleHttpClientListener {
	private Boolean isPost = false;
	private Throwable raisedException = null;
	private AsyncHttpDownloaderCallback handler;
	private List<NameValuePair> parameters;
	private List<NameValuePair> headers;
	private File destinationFile = null;
	private SimpleHttpClient httpClient = null;
	private boolean wasCanceled = false;

	/**
	 * Reset runs first because it clears the handler.
	 */
	public AsyncHttpDownloader(AsyncHttpDownloaderCallback theHandler) {
		Reset();

		handler = theHandler;
	}

	public void setIsPost(Boolean isPost) {
		this.isPost = isPost;
	}

	public void AddPostParameter(BasicNameValuePair parameter) {
		parameters.add(parameter);
	}

	public void SetHeader(BasicNameValuePair header) {
		headers.add(header);
	}

	/**
	 * The task itself keeps running; the flag makes onPostExecute report HandleCancelComplete.
	 */
	public void cancel() {
		wasCanceled = true;
		if (null != httpClient)
			httpClient.cancel();
	}

	/**
	 * Returns at once; execute runs later, from the resolver callback, with the final URI.
	 */
	public AsyncHttpDownloader executeWithRedirectResolution(Context context, String url) {
		final AsyncHttpDownloader downloader = this;
		resolveUrlRedirects(context, url, new HttpRedirectResolverCallback() {
			@Override
			public void UriResolved(Uri uri) {
				downloader.execute(uri.toString());
			}
		});

		return this;
	}

	public AsyncHttpDownloader executeWithRedirectResolution(Context context, String url, File destinationFile) {
		this.destinationFile = destinationFile;
		return executeWithRedirectResolution(context, url);
	}

	@Override
	public void onProgressChanged(long value, long max) {
		handler.HandleProgressChanged(value, max);
	}

	private void Reset() {
		isPost = false;
		raisedException = null;
		handler = null;
		parameters = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
		destinationFile = null;
		httpClient = null;
		wasCanceled = false;
	}

	@Override
	protected byte[] doInBackground(String... urls) {
		try {
			return getBinaryHttpRequestContents(urls[0]);
		} catch (OutOfMemoryError oome) {
			raisedException = oome;
		} catch (Exception e) {
			raisedException = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		if (wasCanceled) {
			handler.HandleCancelComplete();
		} else if (null != destinationFile && null == result && null == raisedException) {
			handler.Handle();
		} else if (null != result) {
			handler.Handle(result);
		}

		// After a cancellation, reported in addition to HandleCancelComplete.
		if (raisedException != null) {
			Exception e = new Exception(raisedException);
			handler.HandleException(e);
		}

		Reset();
	}

	private byte[] getBinaryHttpRequestContents(String url) throws NoSuchAlgorithmException, UnsupportedEncodingException, IOException {
		httpClient = new SimpleHttpClient(this);

		httpClient.setIsPost(isPost);
		for (int i = 0; i < parameters.size(); ++i) {
			httpClient.addPostParameter(parameters.get(i));
		}

		for (int i = 0; i < headers.size(); ++i) {
			httpClient.setHeader(headers.get(i));
		}

		byte[] result = null;
		if (destinationFile != null) {
			httpClient.writeHttpRequestToFile(url, destinationFile);
		} else {
			// Only spaces are escaped: "a b.mp3" becomes "a%20b.mp3".
			result = httpClient.getBytesFromHttpRequest(url.replaceAll(" ", "%20"));

			httpClient.releaseResources();
		}

		return result;
	}

	private void resolveUrlRedirects(Context context, String url, HttpRedirectResolverCallback callback) {
		// Android requires a WebView to be built on the UI thread, so this and
		// executeWithRedirectResolution must run there.
		String webUserAgent = (new WebView(context)).getSettings().getUserAgentString();
		HttpRedirectResolver resolver = new HttpRedirectResolver(webUserAgent, callback);

		resolver.execute(Uri.parse(url.replaceAll(" ", "%20")));
	}
}
