// Stand-in for the ZenraVex SDK's manager (sign-in and billing, not rebuilt here): one instance
// that logs the activity lifecycle calls it is given.
package com.zenravex.sdkall;

import android.app.Activity;
import android.util.Log;

public class ZenraVexManager {
    public static final String TAG = "ZenraVex";
    private static final ZenraVexManager INSTANCE = new ZenraVexManager();

    public static ZenraVexManager getInstance() {
        return INSTANCE;
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
    }
}
