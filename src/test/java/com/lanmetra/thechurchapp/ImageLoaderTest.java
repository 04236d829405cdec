/*
 * Checks the application's ImageLoader. A first load arrives asynchronously, a second load of the
 * same image is served from the cache at once, and a load whose queue is cleared never sets a
 * drawable.
 */
package com.lanmetra.thechurchapp;

import static com.lanmetra.thechurchapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Test
	public void aLoadedImageIsCachedAndADroppedLoadSetsNothing() throws Exception {
		String image = TestSupport.content("image.png");
		ImageLoader loader = ((TheChurchApp) RuntimeEnvironment.getApplication()).getImageLoader();
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		loader.load(first, image, true);
		waitFor("the image", () -> first.getDrawable() != null);
		// The fixture image is 48 pixels wide, which identifies the decoded drawable.
		assertEquals(48, first.getDrawable().getIntrinsicWidth());

		ImageView cached = new ImageView(RuntimeEnvironment.getApplication());
		loader.load(cached, image, true);
		// There is no wait here, so a cached hit must set the drawable during the load call
		// itself.
		assertEquals("from the cache, at once", 48, cached.getDrawable().getIntrinsicWidth());

		loader.clearCache();
		ImageView dropped = new ImageView(RuntimeEnvironment.getApplication());
		loader.load(dropped, image, true);
		// Clearing the cache first forces a real load, and clearing the queue right away drops
		// that load.
		loader.clearQueue();
		Thread.sleep(500);
		// Runs anything posted to the main looper, so a late result would be applied before the
		// null check and not after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dropped.getDrawable());
	}
}
