package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanmetra.stubs.ContentServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stub content server, waiting on the main looper, and a local server
 * whose answers a test sets and whose requests it reads.
 */
class TestSupport {
	static final String CONTENT = ContentServer.ADDRESS;

	/** starts the stub content server and returns the address of a file on it */
	static String content(String file) throws IOException {
		ContentServer.start();
		return CONTENT + file;
	}

	/** lets time pass on the main looper, as it does on the device, until the condition holds; fails after ten seconds */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static <T extends Activity> T start(Class<T> screen, String dataUrl) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.setData(Uri.parse(dataUrl))).setup().get();
	}

	/** the intent of the activity that was started last, or null */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static class LocalServer {
		final HttpServer server;
		final Map<String, String[]> answers = new HashMap<String, String[]>();
		final List<String> requests = new ArrayList<String>();
		volatile String lastBody;
		volatile Map<String, List<String>> lastHeaders;

		LocalServer() throws IOException {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				synchronized (requests) {
					requests.add(exchange.getRequestMethod() + " " + path);
				}
				lastHeaders = exchange.getRequestHeaders();
				lastBody = read(exchange.getRequestBody());
				String[] answer = answers.getOrDefault(path, new String[] {"404", ""});
				if (answer[0].startsWith("3")) {
					exchange.getResponseHeaders().set("Location", answer[1]);
				}
				byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
				boolean empty = body.length == 0 || exchange.getRequestMethod().equals("HEAD");
				exchange.sendResponseHeaders(Integer.parseInt(answer[0]), empty ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
		}

		LocalServer answer(String path, int status, String body) {
			answers.put(path, new String[] {String.valueOf(status), body});
			return this;
		}

		String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		int count(String request) {
			synchronized (requests) {
				return (int) requests.stream().filter(request::equals).count();
			}
		}

		void stop() {
			server.stop(0);
		}

		private static String read(InputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8);
		}
	}
}
