// Stand-in for Unity's player (the host engine, not rebuilt here): each message the plugin sends
// to Unity is written as one log line, tag "Unity", so a run can read what Unity was sent.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + " " + methodName + " " + message);
    }
}
