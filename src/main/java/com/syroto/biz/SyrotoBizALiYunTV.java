/*
 * Specialises the base web host: it supplies the script interfaces, appends the device MAC address
 * to the start page, and adds two more interfaces, ALiTvPay and Alert. A purchase starts when page
 * script calls showBuyConfirm, which records the product in the shared Config and shows a confirm
 * dialog. Confirming runs requestOrderNo, which asks a server for an order number, and then
 * buyApp, which signs the order and calls the platform payment client. payApp skips the dialog and
 * the server step when the page already holds an order number. Results return to the page as
 * callback scripts posted to MainActivity's handler, and key handling adds back, menu and volume
 * keys to the base mapping.
 */
package com.syroto.biz;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.syroto.chengshiquan.MainActivity;
import com.syroto.dialog.ConfirmCustomDialog;
import com.syroto.factory.ApplicationFactory;
import com.syroto.stb.ISyrotoDataAccess;
import com.syroto.stb.ISyrotoMediaPlay;
import com.syroto.stb.ISyrotoSmartCard;
import com.syroto.stb.ISyrotoSysSetting;
import com.syroto.stb.impl.ali.SyrotoDataAccessALi;
import com.syroto.stb.impl.common.SyrotoMediaPlayCommon;
import com.syroto.stb.impl.common.SyrotoSmartCardCommon;
import com.syroto.stb.impl.common.SyrotoSysSettingCommon;
import com.syroto.support.alitv.order.YunOSOrderManager;
import com.syroto.support.alitv.util.Config;
import com.syroto.utils.SharedPreferencesUtil;
import com.syroto.utils.SyrotoUtils;
import com.syroto.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for aliyun application go here
 */
public class SyrotoBizALiYunTV extends BaseSyrotoBiz {

	private final static String TAG = "SyrotoBizALiYunTV";
	
	/**
	 * Same activity as the inherited context, assigned after super() returns.
	 */
	private Activity context = null;
	/**
	 * One builder serves every confirm dialog. Its current dialog is dismissed before a new one is
	 * shown and again when the order request ends.
	 */
	ConfirmCustomDialog.Builder builder = null;
	
	public SyrotoBizALiYunTV(Activity ctx,WebView wv) {
		super(ctx,wv);
		context = ctx;
		builder = new ConfirmCustomDialog.Builder(ctx);
	}

	/*
	 * (non-Javadoc)
	 * @see com.syroto.biz.BaseSyrotoBiz#getDataAccess()
	 */
	@Override
	public ISyrotoDataAccess getDataAccess() {
		ULog.i(TAG, "getDataAccess() method run.");	
		// Each getter returns a new object, so every registered interface gets its own instance.
		return new SyrotoDataAccessALi(context);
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
		// Publishes server addresses and page URLs as environment values the page reads through
		// SysSetting, with first_portal_url set to the exit page URL.
		ISyrotoSysSetting syrotoSysSetting = new SyrotoSysSettingCommon(context);
		syrotoSysSetting.setEnv("syroto_ptIp", ApplicationFactory.getApplication().PT_IPPORT());
		syrotoSysSetting.setEnv("syroto_proxyIp", ApplicationFactory.getApplication().PROXY_IPPORT());
		syrotoSysSetting.setEnv("first_portal_url", ApplicationFactory.getApplication().APP_EXITPAGEURL());
		syrotoSysSetting.setEnv("__syroto_about_us__", ApplicationFactory.getApplication().APP_ABOUTURL());
		return syrotoSysSetting;
	}
	
	/**
	 * setWebViewInfo
	 */		
	@Override
	public void setWebViewInfo(){		
		// Repeats the base setup, adds two more interfaces and uses a start URL ending in the MAC
		// address. Densities other than low, medium and high keep FAR.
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
		};
		webSettings.setDefaultZoom(zoomDensity);
		webView.requestFocus();
		
		webView.addJavascriptInterface(getDataAccess(), "DataAccess");
		webView.addJavascriptInterface(getMediaPlay(), "MediaPlayer");
		webView.addJavascriptInterface(getSmartCard(), "CA");
		webView.addJavascriptInterface(getSysSetting(), "SysSetting");
		
		// add inter by here
		webView.addJavascriptInterface(new ALiTvPay(), "ALiTvPay");
		webView.addJavascriptInterface(new AlertTest(), "Alert");
		webView.setWebViewClient(wvc);
		
		// grabEvent rebuilds this same string to detect the home page, so both must stay
		// identical.
		String backUrl = ApplicationFactory.getApplication().APP_DEFAULTURL(null) +
				SyrotoUtils.getInstance().getMacAddress(context,false);
		webView.loadUrl(backUrl);
	}
		
	/**
	 * Exposed to page script as ALiTvPay. Both methods take prices as decimal strings and store
	 * them scaled by 100.
	 */
	class ALiTvPay{
		  
         public void showBuyConfirm(String prod_price,String prod_name,
        		 String prodId,String appIcon,String apptype,String appdesc,String pkgPrice,String pkgDesc){
        	 Config.setProdId(prodId);
             Config.setProdName(prod_name);
             // Scales to hundredths and truncates: "12.5" gives 1250 and "9.999" gives 999. A
             // non-numeric price throws NumberFormatException before any dialog appears.
             Config.setProdPrice(""+(int)(Float.parseFloat(prod_price)*100));
             
        	 builder.setAppInfo(prod_name,appIcon, apptype, prod_price, appdesc);
        	 builder.setPackageInfo(pkgDesc, pkgPrice);
        	 // Confirming starts the order request. The dialog stays open until that request
        	 // finishes and dismisses it.
        	 builder.setPositiveButton(new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int which) {
 						requestOrderNo();
 					}
 			});
 	        builder.setNegativeButton(new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int which) {
 						dialog.dismiss();
 						// call back js
		         		Message msg = MainActivity.mHandler.obtainMessage();
		           // Cancelling notifies the page through buyPackageCallBack, handed to
		           // MainActivity.mHandler as message 1 instead of being loaded here.
		           msg.what = 1;
		           msg.obj = "javascript:buyPackageCallBack()";
		        	 MainActivity.mHandler.sendMessage(msg);
 					}
 			}); 	
 	       // Dismisses any dialog left from an earlier call so that only one confirm dialog is
 	       // visible.
 	       if(builder.getDialogInstance()!=null)
 	    	   builder.getDialogInstance().dismiss();
       	   builder.create().show();
         }
         
         /**
          * For pages that already hold an order number: stores it with the product data and goes
          * straight to payment, without the dialog or the server request.
          */
         public void payApp(String prod_price,String prod_name,String prodId,String orderNo){
        	 Config.setPartnerOrderNo(orderNo);
        	 Config.setProdId(prodId);
             Config.setProdName(prod_name);
             Config.setProdPrice("" + (int)(Float.parseFloat(prod_price)*100));
             
             buyApp();
         }
		  
	}
		
	/**
	 * 请求订单号，成功后发起支付
	 */
	private void requestOrderNo(){
		// Runs the HTTP request off the UI thread. onPostExecute handles the reply on the UI
		// thread, where the dialog can be dismissed and toasts shown.
		new AsyncTask<Integer, Object, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Integer... params) {
            	// The endpoint comes from the preference syroto_payorder_url, with a built-in
            	// fallback. The MAC address and the Config product id are appended as query
            	// parameters.
            	StringBuffer strBuffer = new StringBuffer(new SharedPreferencesUtil(context).getValue("syroto_payorder_url",
            			"http://203.0.113.10:15080/ismp-pay-alibaba/alipay/payOrder/careatePayOrder?macAddress="));
            	strBuffer.append(SyrotoUtils.getInstance().getMacAddress(context,false));
            	strBuffer.append("&productID=");
            	strBuffer.append(Config.getProdId());
            	
            	ULog.i(TAG,"http request:"+strBuffer.toString());
            	return SyrotoUtils.getInstance().getHttpRequest(strBuffer.toString());
            }

            @Override
            protected void onPostExecute(String result) {         
            	ULog.i(TAG,"response result:"+result);            	
            	// An empty reply or a result other than "0" shows an order-failure toast, and a
            	// reply that is not valid JSON or lacks a field shows a payment-failure toast.
            	// Every path dismisses the dialog; only success stores orderNo in Config and
            	// continues to buyApp.
            	if(!result.equals("")){
            		try {
						JSONObject jsonResult = new JSONObject(result);
						if(jsonResult.getString("result").equals("0")){	//success get the OrderNo
							Config.setPartnerOrderNo(jsonResult.getString("orderNo"));
							builder.getDialogInstance().dismiss();
							buyApp();
						}else{
							builder.getDialogInstance().dismiss();
							SyrotoUtils.getInstance().showToast("创建订单失败！", context);
						}
					} catch (JSONException e) {
						SyrotoUtils.getInstance().showToast("支付失败！", context);
						builder.getDialogInstance().dismiss();
						ULog.e(TAG,"create payOrder error!"+e.getMessage());
					}
            	}else{
            		builder.getDialogInstance().dismiss();
            		SyrotoUtils.getInstance().showToast("创建订单失败！", context);
            	}
            }
        }.execute();
	}
	
	/**
	 * APP购买方法
	 */
    public void buyApp() {
    	// Key grabbing is off while payment runs and is restored in onPostExecute.
    	MainActivity.ONSTOPTAG = "ToPayActivity";
    	setGrabKeyState(false);
        new AsyncTask<Integer, Object, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Integer... params) {
            	// 创建PayClient对象
                PayClient payer = new PayClient();
                // Builds and signs the order from Config values, so showBuyConfirm, payApp or
                // requestOrderNo must have stored the product and order number first.
                YunOSPayResult payResult = null;
                
                // 创建YunOSOrderManager对象
                YunOSOrderManager orderManager = new YunOSOrderManager();
              
                // 签名方式，采用私钥加签方式
                orderManager.GenerateOrder(
                        Config.getPrikey(), // 私钥
                        Config.getPartner(),                        // 合作者
                        Config.getProdId(),                        	 // 销售产品编码
                        Config.getProdName(),                       // 商品名称
                        Config.getProdPrice(),                         // 总金额
                        Config.getPartnerNotifyUrl(),   				// 合作者通知URL
                        Config.getPartnerOrderNo()                      // 合作方订单号
                        );
                // 获得订单字符串
                String order = orderManager.getOrder();
                // 获得签名字符串
                String sign = orderManager.getSign();
                
                Bundle bundle = new Bundle();
                // 设置付款方式
                bundle.putString("provider", "alipay");
                // 开始支付
                if (payer != null) {
                	// The payment call blocks this background thread. An exception is logged and
                	// leaves payResult null, which reports failure.
                	try {
                		payResult = payer.YunPay(context.getBaseContext(),
                				 order,  //支付订单 
                				 sign,  //签名
                				 bundle
                				);
                	} catch (Exception e) {
                		ULog.e(TAG,"payer.YunPay has error. msg :"+e.getMessage()+"---"+e.getLocalizedMessage());
                	}
                }
                // Only "true" or "false" is ever returned, so onPostExecute always sets msg.obj.
                String msg = "false";
                if (payResult != null) {
                	// 根据返回的PayResult对payResult的几种状态进行判断
                	ULog.i(TAG,"payResult.getPayFeedback():"+payResult.getPayFeedback()); 
                	if (payResult.getPayResult()) {
                		msg = "true";
                	} else {
                		msg = "false";
                	}
                } else {
                	ULog.d(TAG,"payResult is null!");
                }
                
                return msg;
            }

            @Override
            protected void onPostExecute(String result) {
            	// Restores key grabbing, then reports to the page: payCallBack(0) on success, and
            	// payCallBack(1) on failure or a null result.
            	setGrabKeyState(true);
            	Message msg = MainActivity.mHandler.obtainMessage();
                msg.what = 1;
            	if (result.equals("true")) {
            		SyrotoUtils.getInstance().showToast("支付成功!", context);
            		msg.obj = "javascript:payCallBack(0)";
            	}else if (result.equals("false")){
            		SyrotoUtils.getInstance().showToast("支付失败!", context);
            		msg.obj = "javascript:payCallBack(1)";
            	}
            	MainActivity.mHandler.sendMessage(msg);
            }
        }.execute();

    }	    
    
    /*
	 * (non-Javadoc)
	 * @see com.syroto.biz.BaseSyrotoBiz#grabEvent(android.view.KeyEvent)
	 */
    @Override
    public void grabEvent(KeyEvent event){super.grabEvent(event);
		// Runs after the base mapping, and the keys here do not overlap it. Back exits on the home
		// page (start URL plus MAC address), goes back on the about page, and elsewhere sends 340.
		// Volume up (24) and down (25) plus 571 give 595 and 596, and mute (164) plus 433 gives
		// 597.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
        {   		    	     
        	int _code_kd = event.getKeyCode();
    		ULog.i(TAG,"grabEvent keycode is : "+_code_kd);
    		int _code = 0;
        	switch(_code_kd)
        	{    	
        	case KeyEvent.KEYCODE_BACK:        		        		         		 
        		 if(webView.getUrl().equals(ApplicationFactory.getApplication().APP_DEFAULTURL(null) +
        				 SyrotoUtils.getInstance().getMacAddress(context,false)))
        			 exitApp();
        		 else if(webView.getUrl().equals(ApplicationFactory.getApplication().APP_ABOUTURL()))
        			 webView.goBack();
        		 else 
        			 _code = 340;
        		 break;
        		 
        	case KeyEvent.KEYCODE_MENU:
        		 // Menu always exits. exitApp ends the process, so the break is never reached.
        		 exitApp();
        		 
        		 break;        		 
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
        	
        	if(_code != 0){
        		ULog.i(TAG,"javascript:grabEvent("+_code+")");
        		webView.loadUrl("javascript:grabEvent("+_code+")");
        	}
        		
		}
		
	}
    
    /**
     * Exposed to page script as Alert: test logs the message and shows it as a toast.
     */
    class AlertTest{
         public void test(String msg){
        	ULog.i(TAG, "log message : "+msg);
        	SyrotoUtils.getInstance().showToast(msg, context);
         }
    }
    
}
