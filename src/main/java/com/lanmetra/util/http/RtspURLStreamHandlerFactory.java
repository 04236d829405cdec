package com.lanmetra.util.http;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Lets java.net.URL parse rtsp URLs; every other protocol is left to Java's own handlers.
 */
public class RtspURLStreamHandlerFactory implements URLStreamHandlerFactory {

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		return "rtsp".equalsIgnoreCase(protocol) ? new RtspURLStreamHandler() : null;
	}
}
