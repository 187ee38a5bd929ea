/*
 * Supplies the IApplication switches and addresses for a build that reads the Wi-Fi MAC first.
 * Each getter returns a stored field or an interface constant. Two getters build their result
 * instead. APKFILENAME appends ".apk" to the interface constant. VERSIONURL appends a folder named
 * after that same constant to the update root. APP_DEFAULTURL keeps any non-empty argument as the
 * new portal URL for later calls.
 */
package com.syroto.application;

public class CommonApplication implements IApplication{
	private boolean IS_NEED_CHECKUSER = false;
	private boolean IS_NEED_GETSTBMAC = true;
	private boolean GET_WIFIMAC_FIRST = true;//优先使用WIFI MAC
	
	//配置地址
	private String VERSIONURL = "http://ott.portal.example/update/common/";
	private String AUTHURL = "http://ott.portal.example:12080/ott-auth/user/authoriry?stbid=";
	/**
	 * The portal address carries its own platform and proxy host and port parameters, and it ends
	 * in "deid=" so that a device id can be appended directly.
	 */
	private String APP_DEFAULTURL = "http://ott.portal.example/nav/yuedong_portal/yuedong10/index.htm?navid=3&ptip=ott.portal.example&ptport=20080&proxyip=ott.portal.example&proxyport=9080&deid=";
	private String APP_EXITPAGEURL = "http://ott.portal.example:20080/index.htm";
	private String APP_ABOUTURL = "http://ott.portal.example/brand/aboutUs_oitv/index.htm";
	private String PROXY_IPPORT = "http://ott.portal.example:9080";
	private String PT_IPPORT = "http://ott.portal.example:20080";
	
	public boolean IS_NEED_CHECKUSER(){
		return IS_NEED_CHECKUSER;
	}
	
	public boolean IS_NEED_GETSTBMAC(){
		return IS_NEED_GETSTBMAC;
	};
	
	public boolean GET_WIFIMAC_FIRST(){
		return this.GET_WIFIMAC_FIRST;
	};
	
	@Override
	public String APP_PACKAGENAME() {
		return APP_PACKAGENAME;
	}
	
	public String APKFILENAME(){
		return APKFILENAME+".apk";
	}
	
	public String VERSIONURL(){
		return VERSIONURL+"Syroto_Portal_ChengShiQuan/";
	}
	
	public String AUTHURL(){
		return AUTHURL;
	}
	
	@Override
	public String APP_DEFAULTURL(String urlParam) {
		// The replacement persists on this instance. Passing null or "" returns the last stored
		// value.
		if(urlParam!=null && !urlParam.equals("")){
			APP_DEFAULTURL = urlParam;
		}
		return APP_DEFAULTURL;
	}
	public String APP_ABOUTURL(){
		return APP_ABOUTURL;
	}
	public String PROXY_IPPORT(){
		return PROXY_IPPORT;
	}
	public String PT_IPPORT(){
		return PT_IPPORT;
	};
	
	public String APP_EXITPAGEURL(){
		return APP_EXITPAGEURL;
	}
	
}
