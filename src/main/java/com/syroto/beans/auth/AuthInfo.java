/*
 * One int result code, which reads as 0 when Gson leaves it unset.
 */
package com.syroto.beans.auth;

/**
 * 鉴权结果，0为通过
 */
public class AuthInfo {

	private int result;

	public int getResult() {
		return result;
	}
}
