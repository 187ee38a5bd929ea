/*
 * Defines the contract every build configuration implements. It holds shared constants for the app
 * name, package and apk base name, plus getters for feature switches and server URLs that
 * LoadActivity and related code read through ApplicationFactory.
 */
package com.syroto.application;

public interface IApplication {
	
	public final static String APP_NAME = "橙视圈";
	public final static String APP_PACKAGENAME = "com.syroto.chengshiquan";//应用包名
	public final static String APKFILENAME = "Syroto_Portal_ChengShiQuan"; //应用安装包名
	
	/**
	 * LoadActivity's switch treats 3 as the Ali loading look and every other value, including this
	 * 0, as the common look.
	 */
	public static final int STB_TAG_FLAG = 0;	//STB标签标识，决定启动页的显示样式
	
	public boolean IS_NEED_CHECKUSER();	//判断是否需要进行用户鉴权
	
	public boolean IS_NEED_GETSTBMAC();	//判断是否需要获取STB的MAC
	
	public boolean GET_WIFIMAC_FIRST();	//判断是否优先获得WIFI的MAC地址
	
	public String APP_PACKAGENAME();
	
	public String APKFILENAME();
	
	public String VERSIONURL();
	
	public String AUTHURL();
	
	/**
	 * Implementations treat a non-empty argument as a new stored URL and a null or empty one as a
	 * plain read.
	 */
	public String APP_DEFAULTURL(String urlParam);
	
	public String APP_ABOUTURL();
	
	public String PROXY_IPPORT();
	
	public String PT_IPPORT();
	
	public String APP_EXITPAGEURL();
}
