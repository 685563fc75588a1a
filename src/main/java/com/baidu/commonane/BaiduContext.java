/*
 * Exposes native Android functions to an AIR ActionScript caller as a name-to-function table that
 * the runtime requests through getFunctions. Each anonymous entry is a BaiduFunction, so its calls
 * pass through that wrapper: thrown exceptions are logged and a null result becomes the string
 * "null". Most entries forward to BaiduUtil with the context's Activity or application context and
 * wrap the answer with FREObject.newObject. Several entries return null without doing anything.
 * CommonLogin and CommonPay handle startBaiduGameCenter and charge.
 */
package com.baidu.commonane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class BaiduContext extends FREContext {

	@Override
	public void dispose() {
		// Only logs, since this context keeps no fields to release.
		Log.i("com.baidu.commonane.debug", "Baidu Context dispose");
	}


	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map with new function instances is built on every call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>(); 
		//百度GameCenter接入
		functionMap.put("startBaiduGameCenter", new CommonLogin());

		functionMap.put("buyIAP", new BaiduFunction(){

		    // Stub: returns null, which BaiduFunction.call turns into the string "null".
		    public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
		    	return null;
		    }
		});

		// Payment goes through CommonPay, while buyIAP above does nothing.
		functionMap.put("charge", new CommonPay());

		//游戏退出
		functionMap.put("exitSdk", new BaiduFunction(){

			public FREObject invoke(FREContext context, FREObject[] args) throws Throwable{
				return null;
			}
		});

		//检查应用是否安装
		functionMap.put("isAppInstalled", new BaiduFunction(){

			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				// Without arguments, an empty package id is passed on unchanged.
				String packageId = "";
				if (args != null && args.length > 0){
					FREObject arg = args[0];
					Log.i("com.baidu.commonane.debug", arg.getAsString());
					packageId = arg.getAsString();
				}
				// The application context, not the Activity, is handed to BaiduUtil here and in
				// launchApp, and the result is wrapped into an FREObject for ActionScript.
				return FREObject.newObject(BaiduUtil.isAppInstalled(context.getActivity().getApplicationContext(), packageId));
			}
		});

		functionMap.put("launchApp", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				// Any arguments the caller passes are ignored.
				BaiduUtil.launchApp(context.getActivity().getApplicationContext());
				return null;
			}
		});

		functionMap.put("getDeviceType", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getDeviceType());
			}
		});
		functionMap.put("getDeviceVersion", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getDeviceVersion());
			}
		});

		functionMap.put("getDeviceID", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getDeviceID(context.getActivity()));
			}
		});
		functionMap.put("getGUID", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getUUID(context.getActivity()));
			}
		});
		functionMap.put("getMac", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getMac(context.getActivity()));
			}
		});
		functionMap.put("getConnectType", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getConnectInfo(context.getActivity()));
			}
		});
		//是否越狱
		functionMap.put("getIsJailBroken", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				// Unlike the other device queries, this needs no context.
				return FREObject.newObject(BaiduUtil.isJailBroken());
			}
		});
		functionMap.put("getAppVersion", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getAppVersion(context.getActivity()));
			}
		});
		functionMap.put("getAppID", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return FREObject.newObject(BaiduUtil.getAppID(context.getActivity()));
			}
		});
		functionMap.put("getBundleID", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				// Reads the same BaiduUtil.getAppID value as getAppID above, so both names return
				// the same result.
				return FREObject.newObject(BaiduUtil.getAppID(context.getActivity()));
			}
		});
		//弹框
		functionMap.put("alertMsg", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				String title = "";
				String msg = "";
				// With one argument, reading the message throws ArrayIndexOutOfBoundsException,
				// which call logs, and then no alert is shown.
				if (args != null && args.length > 0){
					FREObject arg = args[0];
					Log.i("com.baidu.commonane.debug", arg.getAsString());
					title = arg.getAsString();

					arg = args[1];
					Log.i("com.baidu.commonane.debug", arg.getAsString());
					msg = arg.getAsString();
					
					// The third argument, when given, is read and logged but its value is discarded.
					if (args.length > 2) {
						arg = args[2];
						Log.i("com.baidu.commonane.debug", arg.getAsString());
						arg.getAsString();
					}
				}
				// With no arguments, the alert is shown with an empty title and message.
				BaiduUtil.showAlert(context.getActivity(), title, msg);

				return null;
			}
		});
		functionMap.put("anenslog", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{

				if (args != null && args.length > 0){
					// Only the first argument is logged, and a null or empty args array logs
					// nothing.
					Log.i("com.baidu.commonane.debug", args[0].getAsString());
				}
				return null;
			}
		});
		functionMap.put("rateApp", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return null;
			}
		});

    //检查更新
		functionMap.put("updateApp", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				String title = "";
				String msg = "";
				// These defaults reach updateApp only when no arguments are given: empty title,
				// message and url, with "OK" as the confirm label.
				String confirm = "OK";
				String url = "";
				if (args != null && args.length > 0){
					FREObject arg = args[0];
					Log.i("com.baidu.commonane.debug", arg.getAsString());
					title = arg.getAsString();

					// Once any argument is given, all four are read. With one to three, indexing
					// past the end throws, call logs it, and updateApp is never reached.
					arg = args[1];
					Log.i("com.baidu.commonane.debug", arg.getAsString());
					msg = arg.getAsString();
					
					arg = args[2];
					Log.i("com.baidu.commonane.debug", arg.getAsString());
					confirm = arg.getAsString();
					
					arg = args[3];
					Log.i("com.baidu.commonane.debug", arg.getAsString());
					url = arg.getAsString();
				}
				BaiduUtil.updateApp(context.getActivity(), title, msg, confirm, url);
				return null;
			}
		});
		
		//本地推送接口
		functionMap.put("cancleAllLocalNotification", new BaiduFunction(){
			// The notification entries and refreshOrders below are likewise stubs that return
			// null.
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return null;
			}
		});
		
		functionMap.put("cancleLocalNotification", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return null;
			}
		});
		
		functionMap.put("notificationEveryday", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return null;
			}
		});
		
		functionMap.put("notificationOnceAfterSeconds", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return null;
			}
		});
		functionMap.put("notificationOnceAfterSeconds", new BaiduFunction(){
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception{
				return null;
			}
		});
		
		functionMap.put("refreshOrders", new BaiduFunction() {
			
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				return null;
			}
		});
		// Returned to the AIR runtime, which dispatches ActionScript calls by these keys.
		return functionMap;
	}

}
