/*
 * Drives AsyncHttpDownloader against a local test server through five paths: a form POST with
 * headers and progress, a redirect resolved into a file, an error status, an unreachable host, and
 * a cancel. Outcome records whichever callback fires, and await polls until a terminal one has
 * run. A last test shows that java.net.URL can parse rtsp URLs.
 */
package com.lanmetra.thechurchapp;

import static com.lanmetra.thechurchapp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmetra.util.http.AsyncHttpDownloader;
import com.lanmetra.util.http.AsyncHttpDownloaderCallback;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own server, and stop shuts
	 * it down afterwards.
	 */
	private final TestSupport.LocalServer server;

	public HttpTest() throws Exception {
		server = new TestSupport.LocalServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The callbacks arrive on another thread. done is volatile so that the polling in await sees
	 * it set after the result fields.
	 */
	static class Outcome implements AsyncHttpDownloaderCallback {
		volatile boolean done;
		byte[] body;
		boolean written;
		Exception error;
		boolean canceled;
		volatile long progress;
		volatile long max;

		public void Handle(byte[] result) {
			body = result;
			done = true;
		}

		public void Handle() {
			written = true;
			done = true;
		}

		public void HandleException(Exception e) {
			error = e;
			done = true;
		}

		/**
		 * Progress is not terminal, so it leaves done untouched.
		 */
		public void HandleProgressChanged(long value, long max) {
			progress = value;
			this.max = max;
		}

		public void HandleCancelComplete() {
			canceled = true;
			done = true;
		}

		Outcome await() throws InterruptedException {
			waitFor("the download", () -> done);
			return this;
		}
	}

	@Test
	public void aPostSendsItsParametersAndHeadersAndReportsProgress() throws Exception {
		server.answer("/form", 200, "thanks");
		Outcome outcome = new Outcome();
		AsyncHttpDownloader post = new AsyncHttpDownloader(outcome);
		post.setIsPost(true);
		post.AddPostParameter(new BasicNameValuePair("name", "Ann Lee"));
		post.AddPostParameter(new BasicNameValuePair("count", "2&3"));
		post.SetHeader(new BasicNameValuePair("X-Church", "Zion"));
		post.execute(server.url("/form"));

		assertArrayEquals("thanks".getBytes(StandardCharsets.UTF_8), outcome.await().body);
		assertEquals(1, server.count("POST /form"));
		// The '&' inside the second value must arrive as %26, or the server would read a third,
		// empty pair; the space arrives as '+'.
		assertEquals("name=Ann+Lee&count=2%263", server.lastBody);
		// The header is looked up in a different letter case from the one it was sent with.
		assertEquals("Zion", server.lastHeaders.get("X-church").get(0));
		// The six bytes of "thanks" come in one read, so the last report is 6 of a declared length
		// of 6.
		assertEquals(6, outcome.progress);
		assertEquals(6, outcome.max);
	}

	@Test
	public void aRedirectIsResolvedAndItsTargetWrittenToTheFile() throws Exception {
		server.answer("/old", 302, server.url("/new")).answer("/new", 200, "new content");
		File file = File.createTempFile("download", ".txt");
		Outcome outcome = new Outcome();
		new AsyncHttpDownloader(outcome).executeWithRedirectResolution(RuntimeEnvironment.getApplication(),
				server.url("/old"), file);

		assertTrue(outcome.await().written);
		assertEquals("new content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// No GET ever reaches the old path: resolution finds the target first, and only the target
		// is downloaded.
		assertEquals(1, server.count("GET /new"));
		assertEquals(0, server.count("GET /old"));
		file.delete();
	}

	@Test
	public void anErrorStatusIsAnExceptionAndACancelIsReportedInsteadOfTheBody() throws Exception {
		server.answer("/broken", 500, "oops").answer("/fine", 200, "fine");
		Outcome failed = new Outcome();
		new AsyncHttpDownloader(failed).execute(server.url("/broken"));
		assertNotNull(failed.await().error);
		assertNull(failed.body);

		File file = File.createTempFile("download", ".txt");
		Outcome unreachable = new Outcome();
		new AsyncHttpDownloader(unreachable).executeWithRedirectResolution(RuntimeEnvironment.getApplication(),
				"http://127.0.0.1:1/file.txt", file);
		assertNotNull(unreachable.await().error);
		assertFalse(unreachable.written);
		file.delete();

		Outcome canceled = new Outcome();
		AsyncHttpDownloader download = new AsyncHttpDownloader(canceled);
		download.execute(server.url("/fine"));
		// Canceling straight after execute must end in HandleCancelComplete, with no body
		// delivered.
		download.cancel();
		assertTrue(canceled.await().canceled);
		assertNull(canceled.body);
	}

	@Test
	public void anRtspUrlParsesWithItsDefaultPort() throws Exception {
		URL stream = new URL("rtsp://stream.example.org/live/sunday?quality=high");
		assertEquals("stream.example.org", stream.getHost());
		assertEquals(-1, stream.getPort());
		// java.net.URL has no built-in rtsp handler, so parsing succeeds and 554 is reported only
		// because an rtsp handler is registered. With no port in the URL, getPort returns -1.
		assertEquals(554, stream.getDefaultPort());
		assertEquals("/live/sunday", stream.getPath());
		assertEquals("quality=high", stream.getQuery());
	}
}
