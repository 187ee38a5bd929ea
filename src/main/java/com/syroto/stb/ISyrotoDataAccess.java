/*
 * Strings kept by a class name plus an item name, for the page to set and read.
 */
package com.syroto.stb;

/**
 * 页面数据存取接口（JS对象DataAccess）
 */
public interface ISyrotoDataAccess {

	public void setInfo(String className, String infoName, String infoValue);

	public String getInfo(String className, String infoName);
}
