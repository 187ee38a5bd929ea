/*
 * Wraps the private preferences file syroto_ott_config as string key-value storage. The
 * constructor opens the file once, getValue reads with a default, and setValues writes a whole map
 * through one editor and commits it. SyrotoUtils uses it to keep the device MAC address across
 * runs.
 */
package com.syroto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesUtil {

    private static final String TAG = "SharedPreferencesUtil";
    /**
     * 声明一个SharedPreferences类型的全局变量
     */
    SharedPreferences sharedPrefrences = null;
    
    public SharedPreferencesUtil(Context context) {
        // 获取在指定文件名上配置的机制
        ULog.i(TAG, "get SharedPreferences file.");
        sharedPrefrences = context.getSharedPreferences(
                "syroto_ott_config", Context.MODE_PRIVATE);
    }

    // get SharedPreferences value
    public String getValue(String key) {
        return getValue(key, "");
    }

    // get SharedPreferences value, defValue when the key is not set
    public String getValue(String key, String defValue) {
        ULog.i(TAG, "get SharedPreferences, key is '" + key + "'");
        // Falls back to defValue when the preferences could not be opened, as well as when the key
        // is absent.
        if (null == sharedPrefrences)
            return defValue;
        return sharedPrefrences.getString(key, defValue);
    }

    // set SharedPreferences values
    public boolean setValues(Map<String, String> saveItems) {
        boolean result = true;
        // Returns false without writing anything when the preferences are unavailable.
        if (null == sharedPrefrences)
            return !result;

        try {
            String keyItem = "";
            String itemVal = "";
            // 实例化Editor 类型的对象
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            for (Iterator<String> iterator = saveItems.keySet().iterator(); iterator.hasNext();) {
                keyItem = iterator.next();
                itemVal = saveItems.get(keyItem);
                ULog.i(TAG, "set SharedPreferences, key is '" + keyItem
                        + "', value is '" + itemVal + "'");
                editor.putString(keyItem, saveItems.get(keyItem));
            }
            // All entries go out in one synchronous commit. An empty map commits nothing and still
            // returns true, while a null map throws inside the try and returns false.
            editor.commit();
        } catch (Exception e) {
            ULog.e(TAG, "set SharedPreferences failed!!!");
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
