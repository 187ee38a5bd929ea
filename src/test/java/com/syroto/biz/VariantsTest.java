/*
 * Drives the Nmglt and XiaoMi key handlers with made-up key events under Robolectric and checks
 * what each one sends to the page, plus the Nmglt volume steps and the XiaoMi device id. Before
 * each test, setUp calls Start.newProcess, then builds a MainActivity and takes its WebView. The
 * key helper passes one event to grabEvent and returns the URL the WebView loaded last, so each
 * assertion compares that URL with the expected javascript:grabEvent call.
 */
package com.syroto.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.syroto.Start;
import com.syroto.TestSupport;
import com.syroto.application.XiaoMiApplication;
import com.syroto.chengshiquan.MainActivity;
import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.impl.nmglt.SyrotoDataAccessNmglt;
import com.syroto.utils.SyrotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The Nmglt and XiaoMi variants' keys, volume and device id. */
@RunWith(RobolectricTestRunner.class)
public class VariantsTest {

	/**
	 * Loading PORTAL makes Back exit the app, while on any other page Back sends grabEvent(340)
	 * instead, as the two tests show.
	 */
	private static final String PORTAL = ApplicationFactory.getApplication().APP_DEFAULTURL(null);
	private MainActivity main;
	private WebView webView;

	@Before
	public void setUp() {
		Start.newProcess();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = Start.webView(main);
	}

	/**
	 * If a key loads nothing, this returns whatever URL was loaded before the key, so an assertion
	 * could pass on a stale URL.
	 */
	private String key(BaseSyrotoBiz biz, int action, int code) {
		biz.grabEvent(new KeyEvent(action, code));
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void nmgltKeysAndVolumeSteps() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 lets each step show up: one volume-up release gives 6, then two
		// volume-down releases give 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		SyrotoBizNmglt biz = new SyrotoBizNmglt(main, webView);
		biz.setWebViewInfo();
		// Escape gives 340, the same code that Back gives on a page other than the portal.
		assertEquals("javascript:grabEvent(340)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
		assertEquals("javascript:grabEvent(597)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE));
		webView.loadUrl("http://ott.portal.example/other.htm");
		assertEquals("javascript:grabEvent(340)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// Volume keys are sent here as ACTION_UP, and both the static currVolumnValue and the
		// music stream volume must follow each step.
		key(biz, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, SyrotoDataAccessNmglt.currVolumnValue);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(biz, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(biz, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Menu exits whatever page is loaded, while Back exits only after PORTAL is loaded.
		TestSupport.assertExits(() -> key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		webView.loadUrl(PORTAL);
		TestSupport.assertExits(() -> key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void xiaoMiKeysAndFixedDeviceId() {
		SyrotoBizXiaoMi biz = new SyrotoBizXiaoMi(main, webView);
		assertEquals("javascript:grabEvent(2)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// Unlike the Nmglt test, where volume-up and volume-down releases change the stream
		// volume, here a volume key press goes to the page as 595 or 596.
		assertEquals("javascript:grabEvent(595)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("javascript:grabEvent(596)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("javascript:grabEvent(597)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE));
		webView.loadUrl("http://ott.portal.example/other.htm");
		assertEquals("javascript:grabEvent(340)", key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		webView.loadUrl(PORTAL);
		TestSupport.assertExits(() -> key(biz, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// This replaces the factory's static application with a XiaoMiApplication. After that,
		// getMacAddress returns the fixed "123456" whether its flag is true or false.
		ReflectionHelpers.setStaticField(ApplicationFactory.class, "application", new XiaoMiApplication());
		assertEquals("123456", SyrotoUtils.getInstance().getMacAddress(main, true));
		assertEquals("123456", SyrotoUtils.getInstance().getMacAddress(main, false));
	}
}
