/*
 * Drives a package as a launcher would: launch builds its LoadActivity, runs the main looper until
 * it starts another activity or shows the error panel, and reports the outcome as one line that
 * other tests compare. Views are found through com.syroto.chengshiquan.R for every package, which
 * ResourcesTest keeps valid.
 */
package com.syroto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syroto.factory.ApplicationFactory;
import com.syroto.factory.SyrotoBizFactory;
import com.syroto.utils.SyrotoUtils;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the launcher's part for one package's LoadActivity under Robolectric and prints
 * what the screen shows at the end. mvn -q test -Dtest=Start [-Dapp=baduanjin]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		newProcess();
		System.out.println(launch(System.getProperty("app", "chengshiquan")));
	}

	/** Opens the package's LoadActivity, lets its tasks run and follows it to what it starts. */
	public static String launch(String app) throws Exception {
		Activity load = Robolectric.buildActivity(activityClass(app, "LoadActivity")).setup().get();
		View errorPanel = load.findViewById(com.syroto.chengshiquan.R.id.errorPanel);
		// If neither outcome comes in time the wait just ends, and the error text, perhaps empty,
		// is returned.
		runUntil(() -> shadowOf(load).peekNextStartedActivity() != null
				|| errorPanel.getVisibility() == View.VISIBLE);
		// Unlike the peek used while waiting, this consumes the intent.
		Intent started = shadowOf(load).getNextStartedActivity();
		if (started == null) {
			return "loading page shows: " + screenText(load);
		}
		// An ACTION_VIEW intent is the APK handed to the installer, with the file URI as its data.
		if (Intent.ACTION_VIEW.equals(started.getAction())) {
			return "handed to the installer: " + started.getData();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
		// Built with the started intent so its extras reach the main activity.
		Activity main = Robolectric.buildActivity(target, started).setup().get();
		return "main page open: " + shadowOf(webView(main)).getLastLoadedUrl();
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> activityClass(String app, String name) throws Exception {
		return (Class<? extends Activity>) Class.forName("com.syroto." + app + "." + name);
	}

	/** A launcher starts the app in a new process: the app's own statics start empty. */
	public static void newProcess() {
		// Tests also call this between packages within one test, so each package builds its own
		// factory objects.
		ReflectionHelpers.setStaticField(SyrotoBizFactory.class, "syrotoBiz", null);
		ReflectionHelpers.setStaticField(ApplicationFactory.class, "application", null);
		ReflectionHelpers.setStaticField(SyrotoUtils.class, "syrotoUtilInstance", null);
	}

	public static WebView webView(Activity main) {
		ViewGroup page = main.findViewById(com.syroto.chengshiquan.R.id.ll_mainPage);
		// The WebView is the page container's first child.
		return (WebView) page.getChildAt(0);
	}

	public static String screenText(Activity load) {
		return ((TextView) load.findViewById(com.syroto.chengshiquan.R.id.errorText)).getText().toString();
	}

	/** Runs the main looper, while background tasks work, until the condition holds (10 s at most). */
	public static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up silently after the last round; callers assert afterwards.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
