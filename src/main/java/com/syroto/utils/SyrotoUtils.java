/*
 * Holds shared device and network helpers behind one lazily created instance. They cover
 * connectivity checks, MAC address lookup, plain HTTP GET, package version lookup, and APK
 * download and install. After the first lookup the instance keeps the MAC address in fields and
 * persists it through SharedPreferencesUtil, so later calls and later runs skip the hardware
 * query. downAppFile reports to the Handler that DownLoadTask supplies, using message codes -1, 0,
 * 1 and 2.
 */
package com.syroto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syroto.factory.ApplicationFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SyrotoUtils {
    
    private static final String TAG = "SyrotoUtils";
    
    /**
     * Created on the first getInstance call and shared by every caller after that, so the cached
     * MAC fields live as long as the process.
     */
    private static SyrotoUtils syrotoUtilInstance = null;
    /**
     * Colon-separated lowercase hex form; it stays empty until a lookup or a stored value fills
     * it.
     */
    private String macAddress_str = "";
    /**
     * Decimal form built from macAddress_str by concatenating each octet's decimal value.
     */
    private String macAddress_num = "";
    private SharedPreferencesUtil sharedPreferencesUtil = null;

    private SyrotoUtils() {
    }
    
    public static SyrotoUtils getInstance() {
        if( null == syrotoUtilInstance ){
            syrotoUtilInstance = new SyrotoUtils();
        }
        return syrotoUtilInstance;
    }

    /**
     * Reports true only when an active network exists that is both connected and in the CONNECTED
     * state; a missing service or any exception gives false.
     */
    public boolean isNetworkAvailable(Context ctx) { 
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx  
                                             .getSystemService(Context.CONNECTIVITY_SERVICE);  
            if (connectivity != null) { 
                NetworkInfo info = connectivity.getActiveNetworkInfo();  
                if (info != null  
                    && info.isConnected()  
                    && info.getState() == NetworkInfo.State.CONNECTED) {  
                    return true; 
                }  
            }  
        } catch (Exception e) {
            ULog.v(TAG + ".isNetworkAvailable", e.getMessage()); 
        }
        return false; 
    }

    /**
     * getMacAddress
     * @param ctx
     * @param getStringMac    true:return string mac,or false return number mac
     * @return
     */
    public String getMacAddress(Context ctx, boolean getStringMac) {
        String result = "";
        // When the application config says the set-top MAC is not needed, both forms return 123456
        // and nothing is cached or stored.
        if( !ApplicationFactory.getApplication().IS_NEED_GETSTBMAC() ){
            result = "123456";
        } else {
            try {
                
                // The whole lookup runs only while no MAC is cached in this instance; after that
                // the cached fields answer directly.
                if (macAddress_str.equals("")) {
                	sharedPreferencesUtil = new SharedPreferencesUtil(ctx);
					// A pair stored by an earlier run is loaded first. If it is present the
					// hardware queries below are skipped, but the value is still normalized,
					// converted and stored again.
					macAddress_str = sharedPreferencesUtil
							.getValue("syroto_mac_str");
					macAddress_num = sharedPreferencesUtil
							.getValue("syroto_mac_num");
				
	                // Wi-Fi is tried only when the config asks for it first and Wi-Fi is enabled.
	                // Otherwise, or if that yields nothing, the first interface whose name
	                // contains eth is used.
	                if (macAddress_str.equals("") && ApplicationFactory.getApplication().GET_WIFIMAC_FIRST()) {
	                    WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
	                    if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
	                        WifiInfo info = wifiMgr.getConnectionInfo();
	                        if (info != null) {
	                            macAddress_str = info.getMacAddress();
	                        }
	                    }
	                }
	                if( macAddress_str.equals("") ){
	                    macAddress_str = getLineMacAddress("eth");	                    
	                }
	                ULog.i(TAG, "mac addr str : " + macAddress_str);
	                // 去除'.-'等符号
	                macAddress_str = macAddress_str.replaceAll("\\.", ":");
	                macAddress_str = macAddress_str.replaceAll("-", ":");
	                
	                macAddress_str = macAddress_str.toLowerCase(); 
	                
	                String[] macAddArr;
	                // With no colon, for example when no address was found, the array stays empty
	                // and tempResult stays empty. Long.parseLong then throws
	                // NumberFormatException, so the method returns an empty string and stores
	                // nothing.
	                if( macAddress_str.indexOf( ":" ) > -1 ){
	                    macAddArr = macAddress_str.split(":");
	                }else{
	                    macAddArr = new String[0];
	                }
	                
	                String tempResult = "";
	                for( int i=0; i<macAddArr.length; i++ ){
	                    // Each octet is parsed as hex and appended in decimal with no separator.
	                    // For example, 00:1a:2b:3c:4d:5e gives 0, 26, 43, 60, 77, 94, which makes
	                    // 02643607794 and then 2643607794 once parseLong drops the leading zero.
	                    // Six octets give at most 18 digits, which fits in a long.
	                    tempResult = tempResult + Integer.parseInt(macAddArr[i],16);
	                }
	                macAddress_num = "" + Long.parseLong(tempResult);
	                
	                Map<String, String> values = new HashMap<String, String>();
	                values.put("syroto_mac_str", macAddress_str);
	                values.put("syroto_mac_num", macAddress_num);
	                sharedPreferencesUtil.setValues(values);
	                
	                sharedPreferencesUtil = null;
                }
                
                if (getStringMac) {
                    result = macAddress_str;
                } else {
                    result = macAddress_num;
                }
                ULog.i(TAG, "getMac result: " + result);
            } catch (NumberFormatException e) {
                result = "";
                ULog.e(TAG, e.getMessage());
            }
        }
        
        return result;
    }

    // 获取有线的MAC地址
    private String getLineMacAddress(String lineType) {
        String addstr = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // Matching is a case-insensitive substring test on the interface name. The first
                // match that has a hardware address wins, and an empty string is returned when
                // none does.
                if (intf.getName().toLowerCase().contains(lineType)) {
                    byte[] ha = intf.getHardwareAddress();
                    if (ha != null) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < ha.length; i++) {
                            if (i > 0) {
                                sb.append(":");
                            }
                            // Each byte prints as two lowercase hex digits; Formatter adds 256 to
                            // a negative byte, so -1 prints as ff.
                            sb.append(String.format("%1$02x", ha[i]));
                        }
                        addstr =sb.toString();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            ULog.e(TAG, "getLineMacAddress error. " + ex.getMessage());
        }
        return addstr;
    }
    
    // 发送GET请求，返回响应内容
    public String getHttpRequest(String serverPath) {
        StringBuilder jsonStr = new StringBuilder();
        // http客户端
        HttpClient client = new DefaultHttpClient();
        try {            
            HttpParams httpParams = client.getParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            // get请求
            HttpGet get = new HttpGet(serverPath);
            // 发送请求，并返回响应
            HttpResponse response = client.execute(get);
            // 获取HttpEntity 再获取 InputStream
            HttpEntity entity = response.getEntity();
            // The body is read as UTF-8 line by line and each line gets a newline appended, so any
            // non-empty result ends with a newline.
            if (entity != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(),
                                 "UTF-8"), 8192);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    jsonStr.append(line + "\n");
                }
                reader.close();
            }
        } catch (Exception e) {
            // Any failure, including a timeout, is only logged, and the text read so far is
            // returned, often empty. AuthTask and VersionTask then fail to parse it and take their
            // failure paths.
            ULog.e(TAG + ".getJSONStr", e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return jsonStr.toString();
    }

    // 获取版本号
    public int getVerCode(Context context, String packageName) {
        // Returns -1 when the package is not installed or the lookup fails.
        int verCode = -1;  
        try {  
             verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;  
        } catch (Exception e) {
            ULog.e(TAG, "getVerCode error. message is :" + e.getMessage());  
        }
        return verCode;
    }
    
    // 下载apk文件
	public void downAppFile(String downPath, String fileName, Handler handler, Activity ctx) {
	    ULog.i(TAG, "downAppFile path : " + downPath);
        Message msg;
        try {
            URL url = new URL(downPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // 获取长度
            long length = conn.getContentLength();
            // The first message, code -1, carries the content length boxed in obj; DownLoadTask
            // parses it back through toString to set the dialog maximum.
            msg = handler.obtainMessage();
            msg.what = -1;
            msg.obj = length;
            handler.sendMessage(msg);
            ULog.i(TAG, "downAppFile size is : " + length);
            InputStream is = conn.getInputStream();
            if (is != null) {
                // The file is written at the root of external storage under the given name, and an
                // existing file of that name is overwritten.
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buf = new byte[1024];
                int ch = -1;
                int count = 0;
                // After every read of up to 1024 bytes, a code 0 message carries the running byte
                // total in arg1, which DownLoadTask uses as the progress value.
                while ((ch = bis.read(buf)) > 0) {
                    fileOutputStream.write(buf, 0, ch);
                    count += ch;
                    msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = count;
                    handler.sendMessage(msg);
                }
                // Code 1 marks completion, and DownLoadTask takes no action on it. Installation
                // starts only after the streams are closed, so the file is fully written first.
                msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
                conn.disconnect();
                fileOutputStream.close();
                bis.close();
                is.close();
                installApk(file, ctx);// 调用安装
            } else {
                // Code 2 makes DownLoadTask dismiss its dialog and show the download error.
                msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
                ULog.e(TAG, "downAppFile error. InputStream is null!");
            }
        } catch (MalformedURLException e) {
            // Bad URLs, missing files and other I/O failures all end the same way, with code 2.
            msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
            ULog.e(TAG, "downAppFile error." + e.getMessage());
        } catch (FileNotFoundException e) {
            msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
            ULog.e(TAG, "downAppFile error." + e.getMessage());
        } catch (IOException e) {
            msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
            ULog.e(TAG, "downAppFile error. " + e.getMessage());
        }

	}
    
    // 调用系统安装程序，进行安装
    public void installApk(File file, Activity ctx) {
        // Opens the file through ACTION_VIEW with the package-archive MIME type, then finishes the
        // calling activity right after starting the installer.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
        ctx.finish();
    }
    
    // 输出土司
    public void showToast(String message, Context ctx) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

}
