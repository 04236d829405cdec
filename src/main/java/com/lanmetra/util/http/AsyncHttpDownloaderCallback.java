package com.lanmetra.util.http;

/**
 * Receives the outcome of an AsyncHttpDownloader on the main thread.
 */
public interface AsyncHttpDownloaderCallback {
	/** the downloaded body */
	void Handle(byte[] result);

	/** the body was written to the destination file */
	void Handle();

	void HandleException(Exception e);

	void HandleProgressChanged(long value, long max);

	void HandleCancelComplete();
}
