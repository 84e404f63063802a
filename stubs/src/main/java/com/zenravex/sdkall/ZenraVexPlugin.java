// Stand-in for the ZenraVex SDK's plugin (sign-in and billing, not rebuilt here): the class that
// the manifest's SdkClassName names. It answers each call at once through KAndroidPlugin's
// callbacks; billing always answers unpaid.
package com.zenravex.sdkall;

import android.app.Activity;
import android.util.Log;

import com.zendalor.KAndroidPlugin;

import java.util.HashMap;

public class ZenraVexPlugin extends KAndroidPlugin {
    public static void OnSdkInitFirst(Activity activity, Runnable callback) {
        Log.i(ZenraVexManager.TAG, "OnSdkInitFirst " + activity.getClass().getSimpleName());
        if (callback != null) {
            callback.run();
        }
    }

    private static HashMap<String, String> answer(HashMap<String, String> param, String key, String value) {
        HashMap<String, String> result = param == null ? new HashMap<String, String>() : new HashMap<String, String>(param);
        result.put(key, value);
        return result;
    }

    @Override
    public boolean Init(HashMap<String, String> param) {
        HashMap<String, String> result = answer(null, "success", "true");
        result.put("tip", "");
        OnInitCallback(result);
        return true;
    }

    @Override
    public boolean Final() {
        return true;
    }

    @Override
    public boolean Config(HashMap<String, String> param) {
        return true;
    }

    @Override
    public boolean Login(HashMap<String, String> param) {
        OnLoginCallback(answer(param, "success", "true"));
        return true;
    }

    @Override
    public void Logout() {
        OnLogoutCallback(answer(null, "success", "true"));
    }

    @Override
    public void Pay(HashMap<String, String> param) {
        OnPayCallback(answer(param, "success", "false"));
    }

    @Override
    public void CallMethod(String methodName, HashMap<String, String> param) {
        OnMethodCallback(answer(param, "method", methodName));
    }

    @Override
    public void onPause() {
        Log.i(ZenraVexManager.TAG, "onPause");
    }

    @Override
    public void onResume() {
        Log.i(ZenraVexManager.TAG, "onResume");
    }
}
