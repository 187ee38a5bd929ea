/*
 * Runs each package's LoadActivity against a PortalServer serving a fresh copy of stubs/www, and
 * checks where the loading page ends: the main page, the installer or an error text. Tests that
 * break the portal edit or delete files in that copy, so each change lasts for one test only.
 * Start.newProcess clears the app's static singletons, so the application object or device id of
 * one package or test does not leak into the next.
 */
package com.syroto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.syroto.chengshiquan.R;
import com.syroto.factory.ApplicationFactory;
import com.syroto.utils.SharedPreferencesUtil;
import com.syroto.utils.SyrotoUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The loading page of each package: update check, authorization and portal probe. */
@RunWith(RobolectricTestRunner.class)
public class LoadPageTest {

	/**
	 * Shared with MainPageTest so both expect the same portal URL.
	 */
	private static final String PORTAL = MainPageTest.PORTAL;
	/**
	 * Folder in the served copy where every package looks for version.json and the APK it names,
	 * as the download tests show.
	 */
	private static final String UPDATE = "update/common/Syroto_Portal_ChengShiQuan/";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private Path www;
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		Start.newProcess();
		www = temp.newFolder("www").toPath();
		portal = TestSupport.startPortal(www);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void eachPackageOpensItsMainPage() throws Exception {
		for (String app : TestSupport.APPS) {
			// New process per package; the MAC is read after launch and must appear as deid in the
			// last query the portal received.
			Start.newProcess();
			assertEquals(app, "main page open: " + PORTAL, Start.launch(app));
			String mac = SyrotoUtils.getInstance().getMacAddress(RuntimeEnvironment.getApplication(), false);
			// Splitting on & and matching the whole pair rejects a deid that only starts with the
			// MAC.
			assertTrue(app, Arrays.asList(portal.lastQuery.split("&")).contains("deid=" + mac));
		}
	}

	@Test
	public void loadingPageAnimatesWhileItWorks() throws Exception {
		for (String app : TestSupport.APPS) {
			Activity load = Robolectric.buildActivity(Start.activityClass(app, "LoadActivity")).setup().get();
			// One idle runs the posted work, and the animation must be running at that point,
			// while the load is still in progress.
			shadowOf(Looper.getMainLooper()).idle();
			ImageView image = load.findViewById(R.id.load_imgView_common);
			assertTrue(app, ((AnimationDrawable) image.getBackground()).isRunning());
			// Waiting for the started activity lets this package's load finish before the next
			// package is built.
			Start.runUntil(() -> shadowOf(load).peekNextStartedActivity() != null);
		}
	}

	@Test
	public void withoutNetworkTheErrorShowsAndTheCentreKeyClosesIt() throws Exception {
		// With no active network the error text is there right after setup, without running the
		// looper.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (String app : TestSupport.APPS) {
			Activity load = Robolectric.buildActivity(Start.activityClass(app, "LoadActivity")).setup().get();
			assertEquals(app, "网络链接出错！", Start.screenText(load));
			// The centre key on the error finishes the loading page.
			load.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			assertTrue(app, load.isFinishing());
		}
	}

	@Test
	public void portalThatDoesNotAnswerShowsTheLinkError() throws Exception {
		// Without the portal's index page the probe fails and the link error shows.
		Files.delete(www.resolve("nav/yuedong_portal/yuedong10/index.htm"));
		for (String app : TestSupport.APPS) {
			assertEquals(app, "loading page shows: 访问链接出错！", Start.launch(app));
		}
	}

	@Test
	public void unreadableVersionAnswerSkipsTheUpdate() throws Exception {
		// A version.json that is not JSON must not stop the start; the update is skipped.
		Files.write(www.resolve(UPDATE + "version.json"), "<html>".getBytes());
		assertEquals("main page open: " + PORTAL, Start.launch("chengshiquan"));
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// A non-zero last byte means a download that stops short fails the byte comparison.
		byte[] apk = new byte[5000];
		apk[4999] = 7;
		// verCode 2 counts as newer for every package, since all of them download.
		Files.write(www.resolve(UPDATE + "version.json"), "[{\"verCode\":\"2\",\"apkname\":\"new.apk\"}]".getBytes());
		Files.write(www.resolve(UPDATE + "new.apk"), apk);
		for (String app : TestSupport.APPS) {
			String screen = Start.launch(app);
			// Every package saves to this same name; deleting it after the check makes the next
			// package write it anew.
			File file = new File(android.os.Environment.getExternalStorageDirectory(), "Syroto_Portal_ChengShiQuan.apk");
			assertEquals(app, "handed to the installer: file://" + file.getPath(), screen);
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			file.delete();
		}
	}

	@Test
	public void downloadErrorIsShown() throws Exception {
		// The named APK is absent from the copy, so the download fails.
		Files.write(www.resolve(UPDATE + "version.json"), "[{\"verCode\":\"2\",\"apkname\":\"missing.apk\"}]".getBytes());
		for (String app : TestSupport.APPS) {
			assertEquals(app, "loading page shows: 下载出错，稍后再试！", Start.launch(app));
		}
	}

	@Test
	public void refusedAuthorizationShowsNoAccess() throws Exception {
		for (String app : TestSupport.APPS) {
			Start.newProcess();
			// Set on the fresh application object that launch then uses; with the user check on,
			// the auth answer from the copy leads to the no-access text.
			ReflectionHelpers.setField(ApplicationFactory.getApplication(), "IS_NEED_CHECKUSER", true);
			assertEquals(app, "loading page shows: 无访问权限！", Start.launch(app));
		}
	}

	@Test
	public void deviceIdComesFromWifiFirstInBothFormsAndIsKept() {
		Context context = RuntimeEnvironment.getApplication();
		// The WiFi MAC is given with dashes in upper case; the colon form comes back in lower
		// case.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("AA-BB-CC-DD-EE-0F");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("aa:bb:cc:dd:ee:0f", SyrotoUtils.getInstance().getMacAddress(context, true));
		// The number form is each byte in decimal run together: AA BB CC DD EE 0F give 170, 187,
		// 204, 221, 238, 15.
		assertEquals("17018720422123815", SyrotoUtils.getInstance().getMacAddress(context, false));

		// After a new process and a changed WiFi MAC the first value still comes back, saved under
		// syroto_mac_str.
		Start.newProcess();
		shadowOf(wifi).setMacAddress("01:02:03:04:05:06");
		assertEquals("aa:bb:cc:dd:ee:0f", SyrotoUtils.getInstance().getMacAddress(context, true));
		assertEquals("aa:bb:cc:dd:ee:0f", new SharedPreferencesUtil(context).getValue("syroto_mac_str"));
	}
}
