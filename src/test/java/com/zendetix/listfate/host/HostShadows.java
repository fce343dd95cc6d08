package com.zendetix.listfate.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The Android host's configuration for running the app's tabs under Robolectric (see
 * robolectric.properties): empty shadows in place of Robolectric's fake tab classes, so the real
 * TabHost and LocalActivityManager run, and the two fixes that embedded activities then need.
 */
public class HostShadows {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Gives a tab's activity its real parent, which Robolectric's activity shadow would hide. */
	@Implements(Instrumentation.class)
	public static class ParentInstrumentation extends ShadowInstrumentation {
		@RealObject
		private Instrumentation real;

		@Implementation
		protected void callActivityOnCreate(Activity activity, Bundle icicle) {
			Activity parent = ReflectionHelpers.getField(activity, "mParent");
			Shadows.shadowOf(activity).setParent(parent);
			reflector(CreateReflector.class, real).callActivityOnCreate(activity, icicle);
		}
	}

	@ForType(Instrumentation.class)
	interface CreateReflector {
		@Direct
		void callActivityOnCreate(Activity activity, Bundle icicle);
	}
}
