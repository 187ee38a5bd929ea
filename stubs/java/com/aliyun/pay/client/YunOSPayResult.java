/*
 * Stand-in for the YunOS pay service's result (billing): what PayClient answers.
 */
package com.aliyun.pay.client;

public class YunOSPayResult {

	private final boolean payResult;
	private final String payFeedback;

	YunOSPayResult(boolean payResult, String payFeedback) {
		this.payResult = payResult;
		this.payFeedback = payFeedback;
	}

	public boolean getPayResult() {
		return payResult;
	}

	public String getPayFeedback() {
		return payFeedback;
	}
}
