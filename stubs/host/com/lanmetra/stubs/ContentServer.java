/*
 * Stand-in for the content server, which can't be had here: serves the files of stubs/content
 * (the structure, the feeds, the images) over HTTP on this machine, at the address that the app's
 * structure_url setting names. A missing file is a 404.
 */
package com.lanmetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class ContentServer {
	public static final int PORT = 18080;
	public static final String ADDRESS = "http://127.0.0.1:" + PORT + "/";

	private static final File CONTENT = new File("stubs/content");

	/**
	 * starts the server unless one already listens on the port
	 */
	public static void start() throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException alreadyRunning) {
			return;
		}
		server.createContext("/", ContentServer::serve);
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "content-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(CONTENT, path);
		if (path.contains("..") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Serving " + CONTENT + " at " + ADDRESS);
	}
}
