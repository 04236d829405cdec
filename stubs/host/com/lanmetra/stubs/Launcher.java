/*
 * The start, as the host (an Android device, here Robolectric) does it: starts the stub content
 * server, creates the app from its manifest, launches the manifest's launcher activity, waits for
 * its structure, then prints the tab labels and writes the screen to target/start.png.
 * Run with: mvn -q test-compile exec:exec
 */
package com.lanmetra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanmetra.thechurchapp.mountzionbaptistchurch.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

public class Launcher {

	/**
	 * Runs Device through JUnit after the stub content server has started, so the app can reach
	 * the server while it starts. It prints each failure's trace to stderr and exits with 0 only
	 * when every test passed.
	 */
	public static void main(String[] args) throws Exception {
		ContentServer.start();
		Result result = new JUnitCore().run(Device.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Native graphics mode lets screen.draw render real pixels into the bitmap that is written at
	 * the end.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Device {

		@Test
		public void start() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, postCreate, resume and visible, so
			// its views exist before the loop reads them.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			System.out.println("Started " + context.getApplicationContext().getClass().getName() + " and " + launcher.getName());

			// the placeholder tab's tag is "": wait for the structure's tabs, or for the activity to give up
			long deadline = System.currentTimeMillis() + 15000;
			// Polls the main looper every 50 ms for at most 15 seconds. isFinishing is tested
			// before the cast, so a launcher that gave up is never cast; any other launcher must
			// be a TabActivity, or the cast throws.
			while (System.currentTimeMillis() < deadline && !activity.isFinishing()
					&& "".equals(((TabActivity) activity).getTabHost().getCurrentTabTag())) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// Two more seconds of looper time let work posted after the tabs appear run before the
			// screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

			if (activity.isFinishing()) {
				// When the launcher finished, the activity it started is built and set up in its
				// place, so the screenshot shows that one.
				Intent next = shadowOf(activity).getNextStartedActivity();
				System.out.println(launcher.getSimpleName() + " finished and opened " + next.getComponent().getClassName());
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			} else {
				TabWidget tabs = ((TabActivity) activity).getTabHost().getTabWidget();
				for (int index = 0; index < tabs.getTabCount(); index++) {
					// A tab view without R.id.tab_label prints an empty label. Tabs are numbered
					// from 1.
					TextView label = (TextView) tabs.getChildTabViewAt(index).findViewById(R.id.tab_label);
					System.out.println("Tab " + (index + 1) + ": " + (label == null ? "" : label.getText()));
				}
			}
			// Gives the latest dialog shown by any activity, which is printed only if it is still
			// showing.
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			if (alert != null && alert.isShowing()) {
				System.out.println("Alert: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
			}

			View screen = activity.getWindow().getDecorView();
			// Sized to the decor view's laid-out size. The quality of 100 has no effect on PNG,
			// which is lossless.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to target/start.png");
		}
	}
}
