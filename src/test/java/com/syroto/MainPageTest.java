/*
 * Builds each package's MainActivity under Robolectric, with a PortalServer on a copy of
 * stubs/www, and checks the WebView it sets up: the portal URL, the four JavaScript bridges, the
 * static handler, link checks, the loading dialog and the remote key mapping. Several checks rely
 * on the app calling System.exit, caught through TestSupport.assertExits. Start.newProcess before
 * each package clears the factory statics so every main page builds its own objects.
 */
package com.syroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syroto.chengshiquan.R;
import com.syroto.factory.SyrotoBizFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoSysSetting;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The main page: WebView, bridges, navigation and remote keys. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	static final String PORTAL = "http://ott.portal.example/nav/yuedong_portal/yuedong10/index.htm"
			+ "?navid=3&ptip=ott.portal.example&ptport=20080&proxyip=ott.portal.example&proxyport=9080&deid=";
	static final String ABOUT = "http://ott.portal.example/brand/aboutUs_oitv/index.htm";
	/**
	 * Page whose link, page start or back key makes the app exit, as the tests below expect.
	 */
	static final String EXIT = "http://ott.portal.example:20080/index.htm";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		Start.newProcess();
		portal = TestSupport.startPortal(temp.newFolder("www").toPath());
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void eachMainPageLoadsThePortalWithItsBridgesAndHandler() throws Exception {
		for (String app : TestSupport.APPS) {
			// mHandler is static, so it is read from this package's class after setup.
			Start.newProcess();
			Class<? extends Activity> mainClass = Start.activityClass(app, "MainActivity");
			WebView webView = Start.webView(Robolectric.buildActivity(mainClass).setup().get());
			assertEquals(app, PORTAL, shadowOf(webView).getLastLoadedUrl());
			assertTrue(webView.getSettings().getJavaScriptEnabled());
			for (String bridge : new String[] { "DataAccess", "MediaPlayer", "CA", "SysSetting" }) {
				assertNotNull(app + bridge, shadowOf(webView).getJavascriptInterface(bridge));
			}
			Handler handler = ReflectionHelpers.getStaticField(mainClass, "mHandler");
			// Message 0 sends code 5404 to the page through grabEvent.
			handler.sendEmptyMessage(0);
			// Messages are queued, so the looper must idle before the URL changes.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app, "javascript:grabEvent(5404)", shadowOf(webView).getLastLoadedUrl());
			// Message 1 loads the URL carried as the message object.
			handler.obtainMessage(1, ABOUT).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app, ABOUT, shadowOf(webView).getLastLoadedUrl());
		}
		// opened again in the same process, the main page gets a biz of its own
		WebView again = Start.webView(Robolectric.buildActivity(com.syroto.chengshiquan.MainActivity.class).setup().get());
		assertEquals(PORTAL, shadowOf(again).getLastLoadedUrl());
	}

	@Test
	public void stoppingTheMainPageExitsUnlessTheStopTagIsSet() throws Exception {
		for (String app : TestSupport.APPS) {
			Start.newProcess();
			Class<? extends Activity> mainClass = Start.activityClass(app, "MainActivity");
			ActivityController<? extends Activity> main = Robolectric.buildActivity(mainClass).setup();
			// With the tag set, one stop passes without exit; the next stop, with nothing set
			// again, must exit, so the tag is honoured for one stop only.
			ReflectionHelpers.setStaticField(mainClass, "ONSTOPTAG", "ToPayActivity");
			main.pause().stop().restart().start().resume().pause();
			TestSupport.assertExits(main::stop);
		}
	}

	@Test
	public void linksAreCheckedFirstAndPageLoadsShowTheProgressDialog() throws Exception {
		WebView webView = Start.webView(Robolectric.buildActivity(com.syroto.chengshiquan.MainActivity.class).setup().get());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A link the portal copy does not serve returns true and is not loaded, so the page stays
		// on the portal.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://ott.portal.example/missing.htm"));
		assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
		// This link has a bar in its query; the check runs on another thread and must answer
		// within 10 s, or get throws and the test fails.
		Future<Boolean> linkWithBar = Executors.newSingleThreadExecutor()
				.submit(() -> client.shouldOverrideUrlLoading(webView, "http://ott.portal.example/index.htm?ids=1|2"));
		assertTrue(linkWithBar.get(10, TimeUnit.SECONDS));
		assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
		// A served link is loaded into the WebView.
		client.shouldOverrideUrlLoading(webView, ABOUT);
		assertEquals(ABOUT, shadowOf(webView).getLastLoadedUrl());
		TestSupport.assertExits(() -> client.shouldOverrideUrlLoading(webView, EXIT));

		// Page start shows the loading dialog with its message and running animation; page finish
		// hides it.
		client.onPageStarted(webView, ABOUT, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("加载中,请稍后...", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		assertTrue(((AnimationDrawable) dialog.findViewById(R.id.loadingImageView).getBackground()).isRunning());
		client.onPageFinished(webView, ABOUT);
		assertFalse(dialog.isShowing());
		client.onPageStarted(webView, ABOUT, null);
		// Loading the user nav resource also hides the dialog, without a page finish.
		client.onLoadResource(webView, "http://ott.portal.example:20080/ismp-api/user/nav");
		assertFalse(dialog.isShowing());
		// Starting the exit page exits the app.
		TestSupport.assertExits(() -> client.onPageStarted(webView, EXIT, null));
	}

	@Test
	public void remoteKeysGoToThePage() throws Exception {
		Activity main = Robolectric.buildActivity(com.syroto.chengshiquan.MainActivity.class).setup().get();
		WebView webView = Start.webView(main);
		// Android key code paired with the code the page gets through grabEvent; centre and enter
		// share 13, escape and back share 340.
		int[][] keys = { { KeyEvent.KEYCODE_DPAD_UP, 1 }, { KeyEvent.KEYCODE_DPAD_RIGHT, 4 },
				{ KeyEvent.KEYCODE_DPAD_CENTER, 13 }, { KeyEvent.KEYCODE_ENTER, 13 }, { KeyEvent.KEYCODE_5, 53 },
				{ KeyEvent.KEYCODE_ESCAPE, 340 }, { KeyEvent.KEYCODE_BACK, 340 }, { KeyEvent.KEYCODE_VOLUME_UP, 595 },
				{ KeyEvent.KEYCODE_VOLUME_DOWN, 596 }, { KeyEvent.KEYCODE_VOLUME_MUTE, 597 } };
		for (int[] key : keys) {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key[0]));
			assertEquals("javascript:grabEvent(" + key[1] + ")", shadowOf(webView).getLastLoadedUrl());
		}
		webView.loadUrl(ABOUT);
		// With history, back makes the WebView go back once.
		shadowOf(webView).setCanGoBack(true);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		// With grabbing off, keys are not forwarded and the last URL stays on ABOUT.
		SyrotoBizFactory.getSyrotoBiz(main, webView).setGrabKeyState(false);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(ABOUT, shadowOf(webView).getLastLoadedUrl());
		// Grabbing back on, the menu key exits.
		SyrotoBizFactory.getSyrotoBiz(main, webView).setGrabKeyState(true);
		TestSupport.assertExits(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// On the exit page the back key exits rather than going back.
		webView.loadUrl(EXIT);
		TestSupport.assertExits(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void pageBridgesKeepValuesSetTheVolumeAndCarryTheAddresses() throws Exception {
		WebView webView = Start.webView(Robolectric.buildActivity(com.syroto.chengshiquan.MainActivity.class).setup().get());
		ISyrotoDataAccess dataAccess = (ISyrotoDataAccess) shadowOf(webView).getJavascriptInterface("DataAccess");
		// Values come back by class and item name.
		dataAccess.setInfo("UserInfo", "userId", "u1");
		assertEquals("u1", dataAccess.getInfo("UserInfo", "userId"));
		// OutputVolumn sets the music volume to 6, and reading it gives the current system volume,
		// here 3 after an outside change, not the stored text.
		dataAccess.setInfo("MediaSetting", "OutputVolumn", "6");
		AudioManager audio = (AudioManager) webView.getContext().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		assertEquals("3", dataAccess.getInfo("MediaSetting", "OutputVolumn"));
		ISyrotoSysSetting sysSetting = (ISyrotoSysSetting) shadowOf(webView).getJavascriptInterface("SysSetting");
		// SysSetting carries the portal and proxy addresses with their ports, and the about-us
		// page.
		assertEquals("http://ott.portal.example:20080", sysSetting.getEnv("syroto_ptIp"));
		assertEquals("http://ott.portal.example:9080", sysSetting.getEnv("syroto_proxyIp"));
		assertEquals("http://ott.portal.example/brand/aboutUs_oitv/index.htm", sysSetting.getEnv("__syroto_about_us__"));
	}
}
