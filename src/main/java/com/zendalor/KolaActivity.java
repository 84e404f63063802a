/*
 * Unity host activity that keeps the screen on, hides the status and navigation bars in sticky
 * immersive mode, installs KCrashHandler and registers itself with KNative. Pause and resume reach
 * the SDK plugin before the base activity handles them.
 */
package com.zendalor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

/////////////////////////////////////////////////////////////////////
public class KolaActivity extends UnityPlayerActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View decorView = getWindow().getDecorView();
		hideSystemUI(decorView);
		KCrashHandler crashHandler = KCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		KNative.setContext(this);
	}
	
    /////////////////////////////////////////////////////////////////////
    @SuppressLint("NewApi")
    public static void hideSystemUI(View decorView) {
        // The layout flags lay content out as if the bars were hidden, so it does not shift when
        // they appear. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /////////////////////////////////////////////////////////////////////
    @SuppressLint("NewApi")
    public static void showSystemUI(View decorView) {
        // Keeps the same layout flags as hideSystemUI but drops the hide flags, so the bars return
        // without the content moving.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
    
    /////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        // getPlugin creates the plugin on first use, so the first pause can create it from
        // SdkClassName; it relies on setContext from onCreate.
        if (KNative.getPlugin() != null) {
            KNative.getPlugin().onPause();
        }
        super.onPause();
    }
    
    /////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        // As in onPause, the plugin is told before super.onResume runs.
        if (KNative.getPlugin() != null) {
            KNative.getPlugin().onResume();
        }
        super.onResume();
    }
}
