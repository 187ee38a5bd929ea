/*
 * GenerateOrder must run before getOrder and getSign, which only return what the last call left.
 * It builds the order text first, then signs its UTF-8 bytes with the Base64-decoded PKCS#8 key
 * using SHA1withRSA.
 */
package com.syroto.support.alitv.order;

import android.util.Base64;

import com.syroto.utils.ULog;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 生成支付订单并用商户私钥（PKCS#8，Base64）以SHA1withRSA签名
 */
public class YunOSOrderManager {

	private static final String TAG = "YunOSOrderManager";
	private String order = "";
	private String sign = "";

	public void GenerateOrder(String prikey, String partner, String prodId, String prodName,
			String price, String notifyUrl, String partnerOrderNo) {
		// Six key="value" pairs in this fixed order, values as given: partner p1 and price 150
		// give partner="p1"&prod_id="..."&prod_name="..."&total_fee="150"&...
		order = "partner=\"" + partner + "\"&prod_id=\"" + prodId + "\"&prod_name=\"" + prodName
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&partner_order_no=\"" + partnerOrderNo + "\"";
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(prikey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(order.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on a single line.
			sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			ULog.e(TAG, "sign order error. " + e.getMessage());
			// The order was already replaced above, so the signature from an earlier call is
			// cleared rather than paired with the new order.
			sign = "";
		}
	}

	public String getOrder() {
		return order;
	}

	public String getSign() {
		return sign;
	}
}
