package com.lanmetra.util.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

// This implementation of the URLStreamHandler is designed to be inert.
// 
// It only provides a way to decode an rtsp streaming url in an object of type URL
// without throwing an exception. The resulting URL is valid only to retreive the host
// details, port and the natural url decoding using getRef(), getQuery() and getPath().
// No method other than getHost(), getRef(), getPath(), getQuery() and getPort() would
// work if called on an object of type URL created from this class.
// The port number is set explicitly for RTSP.

public class RtspURLStreamHandler extends URLStreamHandler {

	/**
	 * 554 is the standard RTSP port. getDefaultPort() reports it, while getPort() still returns -1
	 * when the URL names no port.
	 */
	static final int DEFAULT_PORT = 554;

	// Inert implementation of this method
	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		// No connection is ever opened. URLs built with this handler are only for parsing host,
		// port, path, query and ref.
		return null;
	}

	@Override
	protected int getDefaultPort() {
		return DEFAULT_PORT;
	}
}
