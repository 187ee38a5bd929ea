/*
 * Runs SyrotoBizALiYunTV on a chengshiquan main page against a PortalServer and drives its
 * ALiTvPay and Alert bridges as the page would. Each test gets a fresh process, a copied portal
 * with an icon image, and the order URL stored in shared preferences under syroto_payorder_url.
 * Results are read from the last URL loaded into the WebView, the latest toast and the latest
 * dialog.
 */
package com.syroto.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.pay.client.PayClient;
import com.syroto.Start;
import com.syroto.TestSupport;
import com.syroto.chengshiquan.MainActivity;
import com.syroto.chengshiquan.R;
import com.syroto.factory.ApplicationFactory;
import com.syroto.support.alitv.order.YunOSOrderManager;
import com.syroto.utils.SharedPreferencesUtil;
import com.syroto.utils.SyrotoUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The ALi TV variant on a running chengshiquan main page: buy confirm and payment. */
@RunWith(RobolectricTestRunner.class)
public class AliTvTest {

	private static final String ORDER_URL = "http://ott.portal.example:15080/ismp-pay-alibaba/alipay/payOrder/careatePayOrder?macAddress=";
	private static final String ICON = "http://ott.portal.example/icon.png";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private PortalServer portal;
	private Activity main;
	private WebView webView;
	private SyrotoBizALiYunTV.ALiTvPay pay;

	@Before
	public void setUp() throws Exception {
		Start.newProcess();
		Path www = temp.newFolder("www").toPath();
		portal = TestSupport.startPortal(www);
		// Any real image serves as the icon, so the dialog's icon load succeeds.
		Files.copy(Paths.get("src/main/res/drawable/loading_bg.png"), www.resolve("icon.png"));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = Start.webView(main);
		// setWebViewInfo registers the bridges on the WebView, read back here by name.
		new SyrotoBizALiYunTV(main, webView).setWebViewInfo();
		pay = (SyrotoBizALiYunTV.ALiTvPay) shadowOf(webView).getJavascriptInterface("ALiTvPay");
		setOrderUrl(ORDER_URL);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private void setOrderUrl(String url) {
		new SharedPreferencesUtil(main).setValues(Collections.singletonMap("syroto_payorder_url", url));
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void waitForPage(String prefix) throws InterruptedException {
		// Callbacks arrive as javascript: URLs loaded after background work, so the looper runs
		// until one with the prefix appears.
		Start.runUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith(prefix));
	}

	@Test
	public void buyConfirmShowsTheProductAndBuyingEndsUnpaid() throws Exception {
		// The page URL is the application default URL plus the number-form device id.
		assertEquals(ApplicationFactory.getApplication().APP_DEFAULTURL(null) + SyrotoUtils.getInstance().getMacAddress(main, false),
				shadowOf(webView).getLastLoadedUrl());
		// Arguments: price, name, an id, icon URL, type, app description, a number, package
		// description.
		pay.showBuyConfirm("1.5", "影视包", "p1", ICON, "影视", "app desc", "10", "package desc");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("影视包", text(dialog, R.id.pop_txt_appName));
		assertEquals("类别: 影视", text(dialog, R.id.pop_txt_prodType));
		assertEquals("1.5", text(dialog, R.id.pop_txt_price));
		ImageView icon = dialog.findViewById(R.id.pop_img_appIcon);
		// The icon loads in the background, so the test waits for it.
		Start.runUntil(() -> icon.getDrawable() != null);
		assertTrue(icon.getDrawable() != null);

		View buy = dialog.findViewById(R.id.btn_buy);
		// Focus leaving buy shows the package description and hides the app one; focus returning
		// shows the app one again.
		buy.getOnFocusChangeListener().onFocusChange(buy, false);
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_appDesc).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_packageDesc).getVisibility());
		buy.getOnFocusChangeListener().onFocusChange(buy, true);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_appDesc).getVisibility());

		// PayClient reports unpaid by default, so buying ends with payCallBack(1), the failure
		// toast and the dialog closed.
		buy.performClick();
		waitForPage("javascript:payCallBack");
		assertEquals("javascript:payCallBack(1)", shadowOf(webView).getLastLoadedUrl());
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutAnOrderNumberTheOrderFails() throws Exception {
		for (String url : new String[] { ORDER_URL, "http://ott.portal.example:15081/none?macAddress=" }) {
			setOrderUrl(url);
			// Resetting makes the wait see this round's toast, not the previous one.
			ShadowToast.reset();
			// Empty third argument; with either URL no order is created.
			pay.showBuyConfirm("1", "n", "", ICON, "t", "d", "2", "pd");
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
			Start.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(url, "创建订单失败！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void buyPackagePayAppAndAlertAnswerThePage() throws Exception {
		pay.showBuyConfirm("1", "n", "p1", ICON, "t", "d", "2", "pd");
		// The package button answers the page with buyPackageCallBack() and no payment.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buyPackage).performClick();
		waitForPage("javascript:buyPackageCallBack");
		assertEquals("javascript:buyPackageCallBack()", shadowOf(webView).getLastLoadedUrl());

		// On only for this block and off in finally, so other tests keep the unpaid default.
		PayClient.setPaidForTest(true);
		try {
			pay.payApp("2", "n", "p2", "order-9");
			waitForPage("javascript:payCallBack");
			assertEquals("javascript:payCallBack(0)", shadowOf(webView).getLastLoadedUrl());
			assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		} finally {
			PayClient.setPaidForTest(false);
		}

		((SyrotoBizALiYunTV.AlertTest) shadowOf(webView).getJavascriptInterface("Alert")).test("你好");
		// The Alert bridge's test call shows the given text as a toast.
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderIsSignedWithTheGivenKeyAndUnsignedWithout() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		YunOSOrderManager manager = new YunOSOrderManager();
		// An RSA private key encodes as PKCS#8, the form GenerateOrder decodes.
		manager.GenerateOrder(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT), "partner1",
				"p1", "影视包", "150", "http://notify", "order-1");
		for (String part : new String[] { "partner1", "p1", "影视包", "150", "http://notify", "order-1" }) {
			assertTrue(part, manager.getOrder().contains(part));
		}
		// Verifies the same UTF-8 bytes with the public half.
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(manager.getOrder().getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(manager.getSign(), Base64.DEFAULT)));

		// The second call must leave the signature empty, not keep the first call's.
		manager.GenerateOrder("", "", "p1", "n", "1", "", "o");
		assertEquals("", manager.getSign());
	}
}
