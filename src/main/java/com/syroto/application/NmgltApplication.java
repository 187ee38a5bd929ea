/*
 * Supplies the IApplication switches and server addresses for this build. All getters return
 * stored values. APP_PACKAGENAME comes from the interface constant. APKFILENAME comes from a
 * private field that hides the interface constant of the same name. APP_DEFAULTURL stores any
 * non-empty argument as the portal URL for later reads.
 */
package com.syroto.application;

public class NmgltApplication implements IApplication{
	
	private boolean IS_NEED_CHECKUSER = false;
	private boolean IS_NEED_GETSTBMAC = true;
	private boolean GET_WIFIMAC_FIRST = false;
	
	//配置地址
	private String APKFILENAME = "Syroto_YueDong.apk";// 安装应用文件名
	private String VERSIONURL = "http://192.168.2.201/devuser/update/portal_yuedong/";	//应用版本信息的URL
	private String AUTHURL = "http://203.0.113.10:12080/ott-auth/user/authoriry?stbid=";
	private String APP_DEFAULTURL = "http://203.0.113.20:20080/ismp-api/user/nav?deid=";
	private String APP_EXITPAGEURL = "http://192.168.2.201/devuser/index.htm";
	private String APP_ABOUTURL = "http://203.0.113.20/brand/aboutUs/index.htm";
	private String PROXY_IPPORT = "http://203.0.113.20:9080";
	private String PT_IPPORT = "http://203.0.113.20:20080";
	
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
		// The package name is the shared interface constant, so installed-version lookups use the
		// same package in every configuration.
		return APP_PACKAGENAME;
	}
	
	public String APKFILENAME(){
		// The private APKFILENAME field hides the interface constant, so this returns
		// "Syroto_YueDong.apk" unchanged and adds no suffix.
		return APKFILENAME;
	}
	
	public String VERSIONURL(){
		return VERSIONURL;
	}
	
	public String AUTHURL(){
		return AUTHURL;
	}
	
	@Override
	public String APP_DEFAULTURL(String urlParam) {
		// A null or "" argument leaves the stored URL as it is. Any other value replaces it for
		// all later calls.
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
