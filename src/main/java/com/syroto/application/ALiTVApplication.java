/*
 * Supplies one fixed set of startup switches and server addresses through the IApplication
 * getters. Most getters return a private field unchanged. APP_PACKAGENAME returns the interface
 * constant, and APKFILENAME appends ".apk" to the interface constant. APP_DEFAULTURL both reads
 * and sets: a non-empty argument replaces the stored portal URL for every later call on the same
 * instance.
 */
package com.syroto.application;

/**
 * 阿里
 * 
 */
public class ALiTVApplication implements IApplication{
	
	private boolean IS_NEED_CHECKUSER = false;
	private boolean IS_NEED_GETSTBMAC = true;
	private boolean GET_WIFIMAC_FIRST = false;
	
	//配置地址
	private String VERSIONURL = "http://192.168.2.201/devuser/update/portal_yuedong/";//portal_yuedong是地址中的文件夹
	private String AUTHURL = "http://203.0.113.10:12080/ott-auth/user/authoriry?stbid=";
	private String APP_DEFAULTURL = "http://203.0.113.10:20080/ismp-api/user/portal?entranceid=45&deid=";
	/**
	 * This is a bare file name rather than an absolute URL like the other address fields.
	 */
	private String APP_EXITPAGEURL = "syroto_exit_page.htm";
	private String APP_ABOUTURL = "http://203.0.113.10/brand/aboutUs/index.htm";
	private String PROXY_IPPORT = "http://203.0.113.10:9080";
	private String PT_IPPORT = "http://203.0.113.10:20080";
	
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
		// With the interface constant this yields "Syroto_Portal_ChengShiQuan.apk".
		return APKFILENAME+".apk";
	}
	
	public String VERSIONURL(){
		return VERSIONURL;
	}
	
	public String AUTHURL(){
		return AUTHURL;
	}
	
	@Override
	public String APP_DEFAULTURL(String urlParam) {
		// A null or "" argument only reads the current value. LoadActivity passes null to get the
		// base URL and then appends a MAC address to it.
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
