/*
 * Process-wide static holder for order inputs. The merchant fields have getters only, so they keep
 * their declared values. Product id, name, price and order number are each replaced by their
 * setter for all code in the process, so a reader gathering the four gets a mix of two products if
 * another set call lands in between.
 */
package com.syroto.support.alitv.util;

/**
 * 阿里云支付配置。商户私钥、合作者编号和通知地址不在源码中，保持为空。
 */
public class Config {

	private static String prikey = "";
	private static String partner = "";
	private static String partnerNotifyUrl = "";

	private static String prodId = "";
	private static String prodName = "";
	private static String prodPrice = "";
	private static String partnerOrderNo = "";

	public static String getPrikey() {
		return prikey;
	}

	public static String getPartner() {
		return partner;
	}

	public static String getPartnerNotifyUrl() {
		return partnerNotifyUrl;
	}

	public static String getProdId() {
		return prodId;
	}

	public static void setProdId(String prodId) {
		Config.prodId = prodId;
	}

	public static String getProdName() {
		return prodName;
	}

	public static void setProdName(String prodName) {
		Config.prodName = prodName;
	}

	public static String getProdPrice() {
		return prodPrice;
	}

	public static void setProdPrice(String prodPrice) {
		Config.prodPrice = prodPrice;
	}

	public static String getPartnerOrderNo() {
		return partnerOrderNo;
	}

	public static void setPartnerOrderNo(String partnerOrderNo) {
		Config.partnerOrderNo = partnerOrderNo;
	}
}
