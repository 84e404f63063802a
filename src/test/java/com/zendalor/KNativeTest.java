/*
 * Robolectric tests for KNative's static calls as Unity makes them. A plugin created by
 * Native_Init receives the calls, and its callbacks reach Unity through
 * UnityPlayer.UnitySendMessage, which the stub writes as log lines under the Unity tag. Each test
 * starts from a freshly set up KolaActivity, the receiver "Receiver", no plugin and an empty log.
 * Two helpers read back, in order, what Unity was sent.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KNativeTest {
    private KolaActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KolaActivity.class).setup().get();
        // Every Unity message starts with this game object name, as in "Receiver OnLoginCallback
        // ".
        KNative.Native_SetUnityMsgReceiver("Receiver");
        // KolaActivity's onResume has made a plugin already; start each test without one.
        KNative.Native_Final();
        ShadowLog.clear();
    }

    /**
     * Returns the messages logged under the tag in the order they were written; ActivitiesTest
     * also uses it to read the ZenraVex stub's lines.
     */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Keeps only callback lines such as "Receiver OnInitCallback " by dropping the Begin, Push and
     * End dictionary lines around them.
     */
    private static List<String> unityCallbacks() {
        List<String> names = new ArrayList<>();
        for (String message : logged(UnityPlayer.TAG)) {
            if (!message.contains("UnityDictionary")) {
                names.add(message);
            }
        }
        return names;
    }

    @Test
    public void md5PadsBytesBelow0x10() {
        // The digest of "a" starts with byte 0x0c. Without padding it would start with "c" and be
        // 31 characters long instead of 32.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", KNative.md5("a"));
    }

    @Test
    public void callbackReachesUnityAsDictionaryThenItsName() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", "42");
        new KAndroidPlugin().OnLoginCallback(param);
        // A callback sends its map first, one Push line per entry as key<->value between Begin and
        // End, then its own name with an empty message.
        assertEquals(Arrays.asList("Receiver BeginUnityDictionary ",
                "Receiver PushUnityDictionaryItem uid<->42",
                "Receiver EndUnityDictionary ",
                "Receiver OnLoginCallback "), logged(UnityPlayer.TAG));
    }

    @Test
    public void nativeCallsReachOnlyAPluginThatInitMade() {
        // No plugin exists yet, so none of these calls sends anything to Unity, and Config and
        // Login return false.
        KNative.BeginNativeDictionary();
        KNative.PushNativeDictionaryItem("item", "gem");
        KNative.EndNativeDictionary();
        assertFalse(KNative.Native_Config());
        assertFalse(KNative.Native_Login());
        KNative.Native_Pay();
        KNative.Native_Logout();
        assertTrue(logged(UnityPlayer.TAG).isEmpty());

        assertTrue(KNative.Native_Init());
        assertTrue(KNative.Native_Config());
        assertTrue(KNative.Native_Login());
        KNative.Native_Pay();
        KNative.Native_CallMethod("share");
        KNative.Native_Logout();
        assertEquals(Arrays.asList("Receiver OnInitCallback ", "Receiver OnLoginCallback ",
                "Receiver OnPayCallback ", "Receiver OnMethodCallback ", "Receiver OnLogoutCallback "),
                unityCallbacks());
        List<String> messages = logged(UnityPlayer.TAG);
        // The dictionary built before Native_Init is still held and reaches Login, Pay and
        // CallMethod, which the stub copies into their answers. Init and Logout answer with fresh
        // maps, hence three.
        assertEquals(3, messages.stream().filter("Receiver PushUnityDictionaryItem item<->gem"::equals).count());
        assertTrue(messages.contains("Receiver PushUnityDictionaryItem success<->false"));
        assertTrue(messages.contains("Receiver PushUnityDictionaryItem method<->share"));

        // After Native_Final there is no plugin again, so Config is back to false.
        KNative.Native_Final();
        assertFalse(KNative.Native_Config());
    }

    @Test
    public void failedInitShowsADialogWhoseButtonRetriesInit() {
        // The stub's Init has already succeeded and logged its callback; clearing leaves only what
        // the failed callback and the retry produce.
        KNative.Native_Init();
        ShadowLog.clear();
        HashMap<String, String> param = new HashMap<>();
        param.put("success", "false");
        param.put("tip", "no network");
        KNative.getPlugin().OnInitCallback(param);
        // Runs the work posted to the main thread, so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("网络环境不稳定，平台初始化失败！", shadow.getTitle());
        assertEquals("no network", shadow.getMessage());
        assertFalse(shadow.isCancelable());
        // A failed init shows only the dialog and sends Unity nothing.
        assertTrue(logged(UnityPlayer.TAG).isEmpty());

        Button retry = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("重试", retry.getText().toString());
        // The button runs init again; the stub now succeeds, so exactly one OnInitCallback reaches
        // Unity.
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Receiver OnInitCallback "), unityCallbacks());
    }

    @Test
    public void settingsComeFromTheManifestMetaData() {
        assertEquals(1001, KNative.Native_GetChannelId());
        assertEquals(1001, KNative.Native_GetFamilyId());
        assertTrue(KNative.getBool("SdkInitFirst"));
        // Missing keys give false, 0 and an empty string rather than failing.
        assertFalse(KNative.getBool("Missing"));
        assertEquals(0, KNative.getInt("Missing"));
        assertEquals("", KNative.getString("Missing"));
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wifi network reads as "Wifi"; mobile networks are named by subtype, with EDGE as "2G"
        // and UMTS as "3G".
        connectivity(connectivity, ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("Wifi", KNative.getNetworkType());
        connectivity(connectivity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", KNative.getNetworkType());
        connectivity(connectivity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("3G", KNative.getNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Unknown", KNative.getNetworkType());
    }

    private static void connectivity(ConnectivityManager connectivity, int type, int subtype) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceFactsComeFromThisActivity() {
        assertEquals(activity.getApplicationInfo().sourceDir, KNative.getApkPath());
        assertSame(activity.getAssets(), KNative.getAssetManager());
        String uuid = KNative.getUUID();
        assertEquals(uuid, KNative.getUUID());
        // Changing ANDROID_ID changes the result, while repeated calls with the same id agree, so
        // getUUID is derived from that id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
        assertNotEquals(uuid, KNative.getUUID());
    }
}
