/*
 * Base plugin type whose request methods do nothing by default: Init, Final, Config and Login
 * return false, and Pay, Logout, CallMethod, onPause and onResume are empty. KNative.getPlugin
 * creates the class named by the SdkClassName manifest meta-data and casts it to this type.
 * KNative's Native_* methods then call these methods, passing its shared dictionary. The
 * On*Callback methods go the other way, forwarding a result map to Unity through
 * KNative.UnityCallback under the callback's own name.
 */
package com.zendalor;

import java.util.HashMap;

///////////////////////////////////////////////////////////////////////////////////////
public class KAndroidPlugin
{
	/////////////////////////////////////////////////////////////////////
	public boolean Init(HashMap<String, String> param)
	{
		// Returning false makes KNative.Native_Init report failure unless a subclass overrides
		// this.
		return false;
	}
	
	/////////////////////////////////////////////////////////////////////
	public boolean Final()
	{
		return false;
	}
	
	/////////////////////////////////////////////////////////////////////
	public boolean Config(HashMap<String, String> param)
	{
		return false;
	}
	
	/////////////////////////////////////////////////////////////////////
	public void Pay(HashMap<String, String> param)
	{
		
	}
	
	/////////////////////////////////////////////////////////////////////
	public boolean Login(HashMap<String, String> param)
	{
		return false;
	}
	
	/////////////////////////////////////////////////////////////////////
	public void Logout()
	{
		
	}
	
	/////////////////////////////////////////////////////////////////////
	public void CallMethod(String methodName, HashMap<String, String> param)
	{
		
	}
	
	public void onPause()
	{
		
	}
	
	public void onResume()
	{
		
	}
	
	/////////////////////////////////////////////////////////////////////
	public void OnInitCallback(HashMap<String, String> param)
	{
		String success = param.get("success");
		String tip = param.get("tip");
		// Only the exact string "true" forwards the map to Unity; any other value shows a
		// non-cancelable dialog with tip as its message.
		if (success.equals("true")) {
			KNative.UnityCallback("OnInitCallback", param);
		} else {
			KNative.showDialog("网络环境不稳定，平台初始化失败！", tip, "重试", new Runnable(){
				public void run() {
					// The retry button calls Init with null, not with the dictionary KNative
					// built, so an override is called here with no map.
					Init(null);
				}});
		}
	}
	
	/////////////////////////////////////////////////////////////////////
	public void OnPayCallback(HashMap<String, String> param)
	{
		KNative.UnityCallback("OnPayCallback", param);
	}
	
	/////////////////////////////////////////////////////////////////////
	public void OnLoginCallback(HashMap<String, String> param)
	{
		KNative.UnityCallback("OnLoginCallback", param);
	}
	
	/////////////////////////////////////////////////////////////////////
	public void OnLogoutCallback(HashMap<String, String> param)
	{
		KNative.UnityCallback("OnLogoutCallback", param);
	}

	/////////////////////////////////////////////////////////////////////
	public void OnMethodCallback(HashMap<String, String> param)
	{
		KNative.UnityCallback("OnMethodCallback", param);
	}
}
