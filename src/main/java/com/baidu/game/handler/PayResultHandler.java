/*
 * Handles payment result messages on the main thread and reports each outcome to a
 * PayCallbackListener. For what code 1, it reads the string in msg.obj, cuts out the status text
 * between "resultStatus={" and "};memo=", and cuts out the key-value text after "result={". A
 * status of "9000" leads to an OrderInfo being passed with code 1, and other statuses lead to code
 * -1 with null. The BaiduGameProxy singleton's progress is dismissed before any of this.
 */
package com.baidu.game.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alipay.android.a;
import com.alipay.android.e;
import com.baidu.game.OrderInfo;
import com.baidu.game.PayCallbackListener;
import com.baidu.game.UserInfo;
import com.baidu.game.service.BaiduGameProxy;

import java.util.HashMap;
import java.util.Map;

public class PayResultHandler extends Handler
{
    /**
     * Set once in the constructor; payCallback and userInfo may be null, and every use checks them
     * first.
     */
    private Activity activity;
    private PayCallbackListener payCallback;
    private UserInfo userInfo;
    
    public PayResultHandler(Activity context, PayCallbackListener payCallBackListener, UserInfo userInfo)
    {
        // Binding to the main looper makes handleMessage run on the UI thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.activity = context;
        this.payCallback = payCallBackListener;
        this.userInfo = userInfo;
    }

    @Override
    public void handleMessage(Message msg)
    {
        BaiduGameProxy baiduGameProxy = BaiduGameProxy.getInstance();
        // Runs for every message, including unknown what codes, before any parsing.
        baiduGameProxy.dismissProgress();
        String strRet;
        try
        {
            strRet = (String) msg.obj;
            Log.e("test", strRet);
            switch (msg.what)
            {
                case 1:
                {
                    a.a("test", strRet);
                    try
                    {
                        String tradeStatus = "resultStatus={";
                        // Adding the 14-character marker skips the brace too; for
                        // "resultStatus={9000};memo={};result={...}" start is 14, end is 18 and
                        // tradeStatus is "9000".
                        int statusStart = strRet.indexOf("resultStatus=");
                        statusStart += tradeStatus.length();
                        
                        int statusEnd = strRet.indexOf("};memo=");
                        tradeStatus = strRet.substring(statusStart, statusEnd);
                        
                        String resultStr = "result={";
                        int orderStart = strRet.indexOf("result={");
                        orderStart += resultStr.length();
                        
                        // Drops the last character, taken as the closing brace of result={...}.
                        int orderEnd = strRet.length() - 1;
                        String para = strRet.substring(orderStart, orderEnd); 
                        // For out_trade_no="123"&total_fee="0.01" the values keep their quotes,
                        // which are stripped below.
                        Map<String, String> params = parseQuery(para); 
                        
                        // 需要验证
                        int retVal = new e(strRet).f();
                        // f() returning 1 ends with the failure callback and skips the status
                        // check.
                        if (retVal == 1)
                        {
                            a.a(activity, "提示", "验证失败", android.R.drawable.ic_dialog_alert);
                            if (payCallback != null)
                            {
                                payCallback.callback(-1, null);
                            }
                            break;
                        }
                        
                        if (tradeStatus.equals("9000"))
                        {
                            a.a(activity, "提示", "支付成功", 0);
                            // A missing key makes get return null, so replace throws and control
                            // goes to the catch below.
                            String orderId = params.get("out_trade_no").replace("\"", "");
                            String amount = params.get("total_fee").replace("\"", "");
                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.setAmount(1);
                            orderInfo.setTimestamp(System.currentTimeMillis() + "");
                            // Without userInfo, the order carries no user, server or order id.
                            if (userInfo != null)
                            {
                                orderInfo.setUserId(userInfo.getUid());
                                orderInfo.setServerId(userInfo.getSid());
                                orderInfo.setOrderId(orderId);
                            }
                            
                            if (payCallback != null)
                            {
                                payCallback.callback(1, orderInfo);
                            }
                        }
                        else
                        {
                            if (payCallback != null)
                            {
                                payCallback.callback(-1, null);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Missing markers or keys land here, and the listener is not called on
                        // this path.
                        a.a(activity, "提示", "支付失败", 0);
                    }
                }
                break;
                default:
                    break;
            }
            // Every message, whatever its what code, also reaches the base handler.
            super.handleMessage(msg);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }
    
    /**
     * Splits on '&' and then '=' and keeps only the first two parts, so "a=b=c" maps a to b. A
     * token without '=' maps to "", empty tokens are skipped, later duplicates overwrite earlier
     * ones, and null input gives an empty map.
     */
    private Map<String, String> parseQuery(String query)
    {  
        Map<String, String> mapRequest = new HashMap<String, String>();
        if (query != null)
        {  
            String[] arrSplit = query.split("[&]");
            for (String strSplit : arrSplit)
            {  
                String[] arrSplitEqual = strSplit.split("[=]");  
                if (arrSplitEqual.length > 1)
                {  
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);  
                }
                else
                {  
                    if (!arrSplitEqual[0].isEmpty())
                    {   
                        mapRequest.put(arrSplitEqual[0], "");  
                    }  
                }  
            }  
        }  
        return mapRequest;  
    }  
}
