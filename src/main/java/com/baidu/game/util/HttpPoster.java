/*
 * A lazily created singleton that sends a POST request through HttpUtil after turning a list of
 * name/value pairs into a map, logging each stage. Request failures are caught and logged, so
 * doPost returns the initial empty string instead of throwing.
 */
package com.baidu.game.util;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 
 * 〈http请求类〉
 * 
 */
public class HttpPoster implements Serializable {
    
	private static final long serialVersionUID = 808018030183407996L;

	private static HttpPoster instance = null;
    
    private int retryCount = 3;
    
    private int timeout = 3000;
    
    private String userIdKey = "userId";
    
    private Map<String, String> extraParams = new HashMap<String, String>();
    
    private String cachedValue = null;
    
    private HttpPoster() {
        
    }
    
    /**
     * 
     * @return 单例实例
     */
    public static HttpPoster getInstance() {
        HttpPoster inst = null;
        
        // The shared field is read without locking first; only while it is still null does the
        // code lock on the class and re-check it, so a thread that waited on the lock takes the
        // instance created before it.
        if (instance != null) {
            inst = instance;
        }
        else {
            synchronized (HttpPoster.class) {
                if (instance == null) {
                    instance = new HttpPoster();
                }
                inst = instance;
            }
        }
        return inst;
    }
    
    /**
     * 
     * @param address url +param
     * @param postData post data
     * @return post result
     */
    public String doPost(String address, List<NameValuePair> postData) throws RequestException {
        
       Log.v("dopost", "***********dopost begin");
       Map<String,Object> params = new HashMap<String,Object>();
        // A null or empty list gives an empty map; when names repeat, the later pair's value
        // replaces the earlier one.
        if (postData != null && postData.size() != 0) {
	        for (NameValuePair p : postData) {
	            params.put(p.getName(), p.getValue());
	        }
        }
        Log.v("dopost", "***********read result begin");
        String result = "";

        try {
			result = HttpUtil.post(address,  params);
		} catch (Exception e) {
			Log.v("exception", e.toString());
			e.printStackTrace();
		}
             
        Log.v("dopost", "***********read result over :"+result);
        return result;
    }
}
