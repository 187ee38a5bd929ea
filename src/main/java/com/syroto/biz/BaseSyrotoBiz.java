/*
 * Hosts a web portal in a WebView and bridges it to native services. setWebViewInfo configures the
 * view, registers four script interfaces supplied by the subclass, and loads the start page. Every
 * link the page follows is intercepted by wvc, which probes the target with an HTTP HEAD on a
 * worker thread, waits for the status, and loads the page only on a 200. A progress dialog is
 * shown from page start until the page, or a marked resource, finishes loading. Remote-control
 * keys arrive through grabEvent, which maps them to numeric codes and passes them to the page's
 * grabEvent script function.
 */
package com.syroto.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syroto.dialog.CustomProgressDialog;
import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoMediaPlay;
import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.stb.ISyrotoSysSetting;
import com.syroto.utils.ULog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public abstract class BaseSyrotoBiz {
	
	private final static String TAG = "BaseSyrotoBiz";
	/**
	 * Shared by all instances: each constructor call replaces it with a new handler bound to the
	 * looper of the constructing thread.
	 */
	public static Handler bizHandler = null;
	/**
	 * Set false before a probe starts and true by the worker once respStatuVal holds the result.
	 * Because it is volatile and respStatuVal is written first, a thread that sees true also sees
	 * that status.
	 */
	public static volatile boolean statuTag = false;
	/**
	 * Last HEAD status: an HTTP code, or -1 when no probe has finished or the request failed;
	 * onPageFinished resets it to -1.
	 */
	public static int respStatuVal = -1;
	
	public Activity context = null;
	public WebView webView = null;
	private CustomProgressDialog dialog = null;	
	/**
	 * Cleared during a payment flow and set again when it ends; read through getGrabKeyState.
	 */
	private boolean grabKey = true;
	
	/**
	 * Stores the activity and view without configuring them. Call setWebViewInfo only after the
	 * subclass constructor returns, because subclass getters use fields assigned after super().
	 */
	public BaseSyrotoBiz(Activity ctx, WebView wv){
		context = ctx;
		webView = wv;		
		bizHandler = new Handler(){
	        @Override
	        public void dispatchMessage(Message msg) {
	            switch (msg.what) 
	            {                
	            	                
	            }
	        }; 
	    };	    
	}
	
	public abstract ISyrotoDataAccess getDataAccess();
	public abstract ISyrotoMediaPlay  getMediaPlay();
	public abstract ISyrotoSmartCard  getSmartCard();
	public abstract ISyrotoSysSetting  getSysSetting();		
	
	/**
	 * setWebViewInfo
	 */
	public void setWebViewInfo() {        
		webView.setInitialScale(100);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(Color.BLACK); 
		WebSettings webSettings = webView.getSettings();  
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Maps screen density to a default zoom: low gives CLOSE, medium gives MEDIUM and high
		// gives FAR. Any other density, for example 320 dpi, keeps the FAR preset.
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;	
		WebSettings.ZoomDensity zoomDensity = ZoomDensity.FAR;	
		switch(densityDpi){
			case DisplayMetrics.DENSITY_LOW :
				zoomDensity = ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				zoomDensity = ZoomDensity.FAR;
				break;
			default:
				
		};
		webSettings.setDefaultZoom(zoomDensity);
		webView.requestFocus();
		
		// Page scripts reach these objects as DataAccess, MediaPlayer, CA and SysSetting. The
		// client is set before loadUrl so that the start page already shows the progress dialog.
		webView.addJavascriptInterface(getDataAccess(), "DataAccess");
		webView.addJavascriptInterface(getMediaPlay(), "MediaPlayer");
		webView.addJavascriptInterface(getSmartCard(), "CA");
		webView.addJavascriptInterface(getSysSetting(), "SysSetting");
		webView.setWebViewClient(wvc);
		webView.loadUrl(ApplicationFactory.getApplication().APP_DEFAULTURL(null));
	}

	WebViewClient wvc = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ULog.i(TAG,"shouldOverride url:"+url);	
			final String openUrl = url;
			// check the target with a HEAD request before loading it
			statuTag = false;
			new Thread(){
				public void run() {
					respStatuVal =  getRespStatus(openUrl);
					statuTag = true;
				};
			}.start();
			
			// Polls every 100 ms until the worker sets statuTag; the 3 s connect and 5 s read
			// timeouts bound the usual wait. An interrupt is logged and polling continues.
			while(!statuTag){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// Any result other than 200 stops loading, including -1 from a failed request and
			// redirect codes. For example, a 404 target leaves the current page in place.
			if(respStatuVal != 200){
				view.stopLoading();
			}else{
				if( !url.equals("") &&
						!url.equals(ApplicationFactory.getApplication().APP_EXITPAGEURL()))
				  view.loadUrl(url);				
				else
					exitApp();
			}
			// Always true, so the WebView never navigates by itself; pages load only through the
			// loadUrl call above.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, final String url,
				Bitmap favicon) {
			ULog.i(TAG,"onPageStarted url:"+url);			
			// Reaching the exit page by any path, including loadUrl, closes the application.
			// Otherwise one dialog is created lazily and reused for every page.
			if(url.equals(ApplicationFactory.getApplication().APP_EXITPAGEURL())){
				exitApp();				
			}else{
				if (dialog == null) {
					dialog = CustomProgressDialog.createDialog(context);
					dialog.setMessage("加载中,请稍后...");
				}
					dialog.show();			
	           super.onPageStarted(view, url, favicon);
			}				
		}

        @Override
        public void onPageFinished(WebView view, String url) {
        	statuTag = false;
        	respStatuVal = -1;
        	ULog.i(TAG,"onPageFinished url:"+url);			        	
        	if (dialog != null) 
        		dialog.dismiss();
			super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Dismisses the dialog early once a resource whose URL contains either marker loads;
            // because the test is indexOf above 0, a marker at position 0 does not count.
            if(url.indexOf("ismp-api") > 0 || url.indexOf("brolifeproxy") > 0){
            	if (dialog != null) 
            		dialog.dismiss();
            }
            super.onLoadResource(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
    };

    /**
     * getRespStatus
     * 
     * @param url the url to request with HEAD
     * @return the HTTP status code, or -1 on error (also for an address it cannot request)
     */
    public int getRespStatus(String url){
		int status = -1;
		try{
			// Uses a new client for each call. A HEAD request returns only the status line and
			// headers, so no body is downloaded.
			HttpHead head = new HttpHead(url);
    		HttpClient client = new DefaultHttpClient();
    		HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
    		HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
    		HttpResponse resp = client.execute(head);
    		status = resp.getStatusLine().getStatusCode();
    		client.getConnectionManager().shutdown();
    	}catch(Exception e){
    		ULog.e(TAG,e.getMessage());
    	}
		ULog.i(TAG,"getRespStatus:"+status);
		return status;
	}     
    
	/**
	 * exitApp
	 */
	public void exitApp(){
		// Ends the process right after finishing the activity, so callers never resume after this
		// call.
		context.finish();
		System.exit(0);
	}
	
	/**
	 * grabEvent
	 * 
	 * @param event
	 */
	public void grabEvent(KeyEvent event){
		// Only key-down events produce a code, so each press is sent once. DPAD up to right (19 to
		// 22) become 1 to 4, center (23) and enter (66) both become 13, digits 0 to 9 (7 to 16)
		// become 48 to 57, and escape becomes 340.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
        {   		    	     
        	int _code_kd = event.getKeyCode();
    		ULog.i(TAG,"grabEvent keycode is : "+_code_kd);
    		int _code = 0;
        	switch(_code_kd)
        	{    	
        	case KeyEvent.KEYCODE_DPAD_UP:
        		 _code = KeyEvent.KEYCODE_DPAD_UP - 18;
        	     break;
        	case KeyEvent.KEYCODE_DPAD_DOWN:
        		 _code = KeyEvent.KEYCODE_DPAD_DOWN - 18;
        	     break;
        	case KeyEvent.KEYCODE_DPAD_LEFT:
        		 _code = KeyEvent.KEYCODE_DPAD_LEFT - 18;
        	     break;
        	case KeyEvent.KEYCODE_DPAD_RIGHT:
        		 _code = KeyEvent.KEYCODE_DPAD_RIGHT - 18;
        	     break;
        	case KeyEvent.KEYCODE_DPAD_CENTER:
        		 _code = KeyEvent.KEYCODE_DPAD_CENTER - 10;
        	     break;
        	case KeyEvent.KEYCODE_ENTER:
        		 _code = KeyEvent.KEYCODE_ENTER - 53;
        	     break;
        	case KeyEvent.KEYCODE_0:	    
        	case KeyEvent.KEYCODE_1:	        
        	case KeyEvent.KEYCODE_2:	             
        	case KeyEvent.KEYCODE_3:	        
        	case KeyEvent.KEYCODE_4:        	
        	case KeyEvent.KEYCODE_5:
        	case KeyEvent.KEYCODE_6:	        
        	case KeyEvent.KEYCODE_7:	        
        	case KeyEvent.KEYCODE_8:	           	     
        	case KeyEvent.KEYCODE_9:        
        		 _code = _code_kd + 41;
        		 break;
        	case KeyEvent.KEYCODE_ESCAPE:
        		 _code = 340;
        		 break;
        	}
        	
        	// Zero means the key has no mapping here, so nothing is sent. Subclasses run this
        	// method first and then handle their own keys.
        	if(_code != 0){
        		ULog.i(TAG,"javascript:grabEvent("+_code+")");
        		webView.loadUrl("javascript:grabEvent("+_code+")");
        	}
        		
		}
		
	}
	
	/**
	 * @param flag the grabKey state to set
	 */
	public void setGrabKeyState(boolean flag) {
		this.grabKey = flag;
	}
	
	/**
	 * @return grabKey state
	*/
	public boolean getGrabKeyState() {
		return grabKey;
	}
	
}
