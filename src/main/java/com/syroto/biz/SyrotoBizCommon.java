/*
 * Supplies the common script interface implementations to the base web host and adds back, menu
 * and volume keys to its key handling. getSysSetting publishes server addresses and the about page
 * URL to the page. grabEvent chooses between exiting, going back in history and forwarding a
 * numeric code to the page's grabEvent function.
 */
package com.syroto.biz;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoMediaPlay;
import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.stb.ISyrotoSysSetting;
import com.syroto.stb.impl.common.SyrotoDataAccessCommon;
import com.syroto.stb.impl.common.SyrotoMediaPlayCommon;
import com.syroto.stb.impl.common.SyrotoSmartCardCommon;
import com.syroto.stb.impl.common.SyrotoSysSettingCommon;
import com.syroto.utils.ULog;

public class SyrotoBizCommon extends BaseSyrotoBiz {

	private final static String TAG = "SyrotoBizCommon";
	/**
	 * Same activity as the inherited context, assigned after super() returns.
	 */
	private Activity context = null;
	
	public SyrotoBizCommon(Activity ctx,WebView wv) {
		super(ctx,wv);
		context = ctx;
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.syroto.biz.BaseSyrotoBiz#getDataAccess()
	 */
	@Override
	public ISyrotoDataAccess getDataAccess() {
		ULog.i(TAG, "getDataAccess() method run.");	
		// Each getter returns a new object, so every registered interface gets its own instance.
		return new SyrotoDataAccessCommon(context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.syroto.biz.BaseSyrotoBiz#getMediaPlay()
	 */
	@Override
	public ISyrotoMediaPlay getMediaPlay() {
		ULog.i(TAG, "getMediaPlay() method run.");
		return new SyrotoMediaPlayCommon(context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.syroto.biz.BaseSyrotoBiz#getSmartCard()
	 */
	@Override
	public ISyrotoSmartCard getSmartCard() {
		ULog.i(TAG, "getSmartCard() method run.");
		return new SyrotoSmartCardCommon(context);
	}

	@Override
	public ISyrotoSysSetting getSysSetting() {
		ULog.i(TAG, "getSysSetting() method run.");
		// Sets three environment values that the page reads through SysSetting.
		ISyrotoSysSetting syrotoSysSetting = new SyrotoSysSettingCommon(context);
		syrotoSysSetting.setEnv("syroto_ptIp", ApplicationFactory.getApplication().PT_IPPORT());
		syrotoSysSetting.setEnv("syroto_proxyIp", ApplicationFactory.getApplication().PROXY_IPPORT());
		syrotoSysSetting.setEnv("__syroto_about_us__", ApplicationFactory.getApplication().APP_ABOUTURL());
		return syrotoSysSetting;
	}
	
    /*
	 * (non-Javadoc)
	 * @see com.syroto.biz.BaseSyrotoBiz#grabEvent(android.view.KeyEvent)
	 */
    @Override
    public void grabEvent(KeyEvent event){super.grabEvent(event);
		if(event.getAction() == KeyEvent.ACTION_DOWN)
        {   		    	     
        	int _code_kd = event.getKeyCode();
    		ULog.i(TAG,"grabEvent keycode is : "+_code_kd);
    		int _code = 0;
        	switch(_code_kd)
        	{    	
        	case KeyEvent.KEYCODE_BACK:
        		 // Back exits when the current URL starts with the exit page URL, so query strings
        		 // still match; for example, the exit URL plus "?a=1" also exits. The about page
        		 // goes back, and any other page gets code 340.
        		 if(webView.getUrl().indexOf(ApplicationFactory.getApplication().APP_EXITPAGEURL()) == 0)
        			 exitApp();
        		 else if(webView.getUrl().equals(ApplicationFactory.getApplication().APP_ABOUTURL()))
        			 webView.goBack();
        		 else 
        			 _code = 340;
        		 break;
        		 
        	case KeyEvent.KEYCODE_MENU:
        		 exitApp();
       		 break;  
        	// Volume up (24) and down (25) plus 571 give 595 and 596, and mute (164) plus 433
        	// gives 597.
        	case KeyEvent.KEYCODE_VOLUME_UP:               	    	    
            	    	_code = KeyEvent.KEYCODE_VOLUME_UP + 571;            	    
            	break;
            	
            case KeyEvent.KEYCODE_VOLUME_DOWN:            	
            	    	_code = KeyEvent.KEYCODE_VOLUME_DOWN + 571;	  
            	break;
            	
            case KeyEvent.KEYCODE_VOLUME_MUTE:
 	    	        _code = KeyEvent.KEYCODE_VOLUME_MUTE + 433;
            	break;
        	}
        	
        	// A zero code means the key needs no page notification.
        	if(_code != 0){
        		ULog.i(TAG,"javascript:grabEvent("+_code+")");
        		webView.loadUrl("javascript:grabEvent("+_code+")");
        	}
        		
		}
		
	}
}
