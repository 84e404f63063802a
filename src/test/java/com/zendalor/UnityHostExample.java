package com.zendalor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start: plays the host's part. Robolectric starts KolaActivity as Unity's game would, then
// this does what a Unity script does. Every message Unity is sent shows as a "I/Unity:" line.
// Run with: mvn -B -q test -Dtest=UnityHostExample
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(KolaActivity.class).setup();

        KNative.Native_SetUnityMsgReceiver("SdkReceiver");
        KNative.BeginNativeDictionary();
        KNative.PushNativeDictionaryItem("productId", "gems_100");
        KNative.PushNativeDictionaryItem("price", "6");
        KNative.EndNativeDictionary();
        System.out.println("Native_Init: " + KNative.Native_Init());
        System.out.println("Native_GetChannelId: " + KNative.Native_GetChannelId());
        System.out.println("getNetworkType: " + KNative.getNetworkType());
        System.out.println("Native_Login: " + KNative.Native_Login());
        KNative.Native_Pay();
        KNative.Native_CallMethod("share");
        KNative.Native_Logout();
        KNative.Native_Final();
    }
}
