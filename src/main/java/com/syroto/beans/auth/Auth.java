/*
 * Gson target whose dataArea list stays null when the answer lacks it.
 */
package com.syroto.beans.auth;

import java.util.List;

/**
 * 鉴权返回数据，由Gson填充
 */
public class Auth {

	private List<AuthInfo> dataArea;

	public List<AuthInfo> getDataArea() {
		return dataArea;
	}
}
