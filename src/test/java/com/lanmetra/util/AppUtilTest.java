/*
 * Checks AppUtil and ApplicationInstance under Robolectric. Launched screens are read back from
 * the application's queue of started intents, and toasts and dialogs are read through
 * Robolectric's shadows. The instance test then checks that the per-key registry hands back one
 * object per key and that the current instance can't be set to null.
 */
package com.lanmetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call takes the next intent from the queue, so one call must follow each launch, in the
	 * same order.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theVersionComesFromTheManifestAndTheInstallIdIsKept() {
		assertEquals("1.0", AppUtil.getVersionName());
		assertEquals("1", AppUtil.getVersionCode());
		String id = AppUtil.getOrCreateUID();
		assertTrue(Long.parseLong(id) > 0);
		assertEquals(id, AppUtil.getOrCreateUID());
		// 1499 milliseconds give 1 and 1500 give 2, so the step to the next second falls at half a
		// second.
		assertEquals(1, AppUtil.getSeconds(1499));
		assertEquals(2, AppUtil.getSeconds(1500));
	}

	@Test
	public void theBrowserDialerAndMailChooserAreOpenedWithTheirData() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtil.launchBrowser(screen, "https://example.org/sermons");
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/sermons", browser.getDataString());
		// A string that can't be opened as a page starts nothing; the user sees the toast instead.
		AppUtil.launchBrowser(screen, "not a page");
		assertEquals("Could not launch browser", ShadowToast.getTextOfLatestToast());

		AppUtil.callPhoneNumber(screen, "+1 (555) 123-4567");
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Only the plus sign and the digits are kept: "+1 (555) 123-4567" dials tel:+15551234567.
		assertEquals("tel:+15551234567", dial.getDataString());

		AppUtil.shareEmail(screen, "Sunday", null);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser's EXTRA_INTENT; a null body adds no
		// EXTRA_TEXT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Sunday", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void alertsToastsAndTheKeyboardReachTheUser() {
		AppUtil.showAlert(app, "Title", "Message");
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		AppUtil.showToast(app, "Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		EditText field = new EditText(app);
		AppUtil.hideSoftKeyboard(field, app);
		// Hiding the keyboard also sets the field's input type to TYPE_NULL.
		assertEquals(InputType.TYPE_NULL, field.getInputType());
	}

	@Test
	public void anInstanceIsKeptPerKeyAndTheCurrentOneCannotBeCleared() {
		ApplicationInstance main = ApplicationInstance.getCurrentInstance();
		assertEquals("YOUR_APP_KEY", main.getAppKey());
		assertFalse(main.getIsSubApp());

		ApplicationInstance sub = ApplicationInstance.getInstance("OTHER", true);
		// A key already seen returns the stored object, so the false flag of this second call
		// doesn't change it, and sub stays a sub-app.
		assertSame(sub, ApplicationInstance.getInstance("OTHER", false));
		assertTrue(sub.getIsSubApp());
		ApplicationInstance.setCurrentInstance(sub);
		// Null is ignored here, so sub stays the current instance.
		ApplicationInstance.setCurrentInstance(null);
		assertSame(sub, ApplicationInstance.getCurrentInstance());
	}
}
