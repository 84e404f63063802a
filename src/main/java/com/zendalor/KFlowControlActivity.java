/*
 * Unity host activity that keeps the screen on, installs KCrashHandler and registers itself with
 * KNative. When the SdkInitFirst meta-data is true, it reflectively calls OnSdkInitFirst(Activity,
 * Runnable) on the class named by SdkClassName.
 */
package com.zendalor;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;
import com.zenravex.sdkall.ZenraVexManager;

import java.lang.reflect.Method;

public class KFlowControlActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		KCrashHandler crashHandler = KCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		KNative.setContext(this);
        if (KNative.getBool(this, "SdkInitFirst")) {
        	sdkFirstInit();
        }
	}
	
	private void sdkFirstInit() {
		doCallSdkInitFirst(null);
	}
	
	private void doCallSdkInitFirst(Runnable callback) {
		try {
			String className = KNative.getString(this, "SdkClassName");
			Class<?> cls = Class.forName(className);
			// getDeclaredMethod throws when the method is absent, so that case reaches the catch
			// block; with the null callback from sdkFirstInit nothing further runs.
			Method method = cls.getDeclaredMethod("OnSdkInitFirst", Activity.class, Runnable.class);
			if (method != null) {
				// The null receiver means OnSdkInitFirst has to be static.
				method.invoke(null, this, callback);
			} else if (callback != null) {
				callback.run();
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.run();
			}
		}
	}
	
    protected void onStop() {

    	super.onStop();
    	ZenraVexManager.getInstance().onStop(this);
    }
}
