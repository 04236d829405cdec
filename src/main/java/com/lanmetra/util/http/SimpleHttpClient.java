/*
 * Runs one blocking HTTP request and copies the response body into a byte array or a file. Both
 * public entry points go through copyHttpRequest. It opens the connection, applies the collected
 * headers, writes the form body when isPost is set, rejects any status of 400 or more, then
 * streams the body and reports progress. The connection field lives across these steps until
 * releaseResources disconnects it.
 */
package com.lanmetra.util.http;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking HTTP GET or form POST with the given headers. Progress is reported against the
 * response's content length (-1 when the server gives none). An error status throws IOException.
 */
public class SimpleHttpClient {

	public interface SimpleHttpClientListener {
		/**
		 * value is the number of bytes copied so far; max is the content length, which is -1 when
		 * unknown.
		 */
		void onProgressChanged(long value, long max);
	}

	private static final int BUFFER_SIZE = 8192;

	private SimpleHttpClientListener listener;
	private boolean isPost = false;
	/**
	 * Parameters and headers are only ever appended to, so each later request on the same client
	 * sends all of them again.
	 */
	private List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	private List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private HttpURLConnection connection = null;
	/**
	 * Volatile because cancel is expected from another thread than the one blocked in the read
	 * loop.
	 */
	private volatile boolean canceled = false;

	public SimpleHttpClient(SimpleHttpClientListener listener) {
		this.listener = listener;
	}

	public void setIsPost(Boolean isPost) {
		this.isPost = isPost;
	}

	public void addPostParameter(NameValuePair parameter) {
		postParameters.add(parameter);
	}

	public void setHeader(NameValuePair header) {
		// setRequestProperty replaces any earlier value for a name, so when two headers share a
		// name, the one added last is sent.
		headers.add(header);
	}

	/**
	 * returns the response body, or null when the request was canceled
	 */
	public byte[] getBytesFromHttpRequest(String url) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		return copyHttpRequest(url, body) ? body.toByteArray() : null;
	}

	public void writeHttpRequestToFile(String url, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// The return value is ignored here, so a canceled or failed copy leaves whatever bytes
			// were already written in the file.
			copyHttpRequest(url, out);
		} finally {
			out.close();
			releaseResources();
		}
	}

	public void releaseResources() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * stops copying the response at the next buffer
	 */
	public void cancel() {
		canceled = true;
	}

	private boolean copyHttpRequest(String url, OutputStream out) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		for (NameValuePair header : headers) {
			connection.setRequestProperty(header.getName(), header.getValue());
		}

		if (isPost) {
			StringBuilder form = new StringBuilder();
			for (NameValuePair parameter : postParameters) {
				// Names and values are form-encoded before joining, so a value "2&3" becomes
				// "2%263" and cannot split into a second pair, and a space becomes '+'.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(parameter.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
			}
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body must be written before getResponseCode, because that call completes the
			// request and reads the reply.
			OutputStream request = connection.getOutputStream();
			request.write(form.toString().getBytes("UTF-8"));
			request.close();
		}

		int status = connection.getResponseCode();
		if (status >= 400) {
			throw new IOException("HTTP " + status + " from " + url);
		}

		long max = connection.getContentLength();
		InputStream in = connection.getInputStream();
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			long value = 0;
			int count;
			// The cancel flag is checked before every read. A cancel that arrives during a
			// blocking read takes effect only after that read returns.
			while (!canceled && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				value += count;
				listener.onProgressChanged(value, max);
			}
		} finally {
			in.close();
		}
		// If the cancel arrives after the last read, the copy is complete but false is still
		// returned and the caller drops the body.
		return !canceled;
	}
}
