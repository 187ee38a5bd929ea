/*
 * Named string settings written by setEnv and read back by getEnv.
 */
package com.syroto.stb;

/**
 * 系统设置接口（JS对象SysSetting）
 */
public interface ISyrotoSysSetting {

	public void setEnv(String envName, String envValue);

	public String getEnv(String envName);
}
