/*
 * Host configuration: the Android device that the app runs on here is Robolectric, whose own
 * TabActivity, ActivityGroup, TabHost and TabSpec shadows are fakes that never start a tab's
 * activity. These shadows, listed in robolectric.properties, implement nothing, so Android's real
 * code runs. Robolectric's Activity shadow knows no parent, so a tab's activity gets its own back,
 * as on a device (RealActivity). Android 14 and later ask whether a tab's intent is for the SDK sandbox, which the host
 * can't answer: it never is.
 */
package com.lanmetra.stubs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class HostShadows {

	/**
	 * As on a device, an activity started in a tab has the tab screen as its parent, and finishing
	 * it asks the parent to finish.
	 */
	@Implements(Activity.class)
	public static class RealActivity extends ShadowActivity {
		@RealObject
		private Activity activity;

		private Activity parent() {
			return ReflectionHelpers.getField(activity, "mParent");
		}

		@Implementation
		@Override
		protected Activity getParent() {
			return parent() != null ? parent() : super.getParent();
		}

		@Implementation
		@Override
		protected void finish() {
			if (parent() != null) {
				parent().finishFromChild(activity);
			} else {
				super.finish();
			}
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = 34)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
