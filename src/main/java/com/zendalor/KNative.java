/*
 * Static bridge between Unity and the native SDK plugin. Unity fills a shared native dictionary
 * through BeginNativeDictionary and PushNativeDictionaryItem, then calls a Native_* method, which
 * hands that same map to the lazily created KAndroidPlugin. Results return the opposite way:
 * UnityCallback sends each map entry as a separate UnitySendMessage to the Unity object named by
 * Native_SetUnityMsgReceiver, then sends the callback name. setContext has to run before anything
 * that reads mContext or posts to mHandler. That activity also backs the meta-data readers,
 * network checks and device identifier.
 */
package com.zendalor;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.UUID;

///////////////////////////////////////////////////////////////////////////////////////
public class KNative {
    public static final String TAG = "Kola";

    /**
     * Created by the first getPlugin call and cleared by Native_Final, so the next getPlugin
     * builds a fresh instance.
     */
    private static KAndroidPlugin mPlugin = null;
    /**
     * The single map handed to every plugin call; the Native_* methods pass this object itself, so
     * a plugin that keeps the reference sees it cleared by the next BeginNativeDictionary.
     */
    private static HashMap<String, String> dictionary = null;
    
    /**
     * Name of the Unity game object that receives every UnitySendMessage; null until
     * Native_SetUnityMsgReceiver runs.
     */
    private static String mUnityMsgReceiver;
    static Activity mContext = null;
    private static Handler mHandler = null;

    /////////////////////////////////////////////////////////////////////
    public static void setContext(Activity context) {
        mContext = context;
        // The Handler is created once, bound to the thread of the first setContext call (an
        // activity's onCreate here), so later activities reuse it and runInUI always posts to that
        // thread.
        if (mHandler == null) {
        	mHandler = new Handler();
        }
    }

    public static void Log(String str) {
        Log.i(TAG, str);

    }

    /////////////////////////////////////////////////////////////////////
    public static void debug(String str) {
        Log.i(TAG, str);
    }

    /////////////////////////////////////////////////////////////////////
    public static void Error(String str) {
        Log.e(TAG, str);
    }

    /////////////////////////////////////////////////////////////////////
    public static void runInUI(Runnable runnable) {
        if (runnable != null) {
           // Posting means the runnable runs later on the handler's thread even when called from
           // that thread; mHandler is null until setContext has run.
           mHandler.post(runnable);
        }
    }

    public static Activity getContext() {
        return mContext;
    }

    /////////////////////////////////////////////////////////////////////
    public static String md5(String string) {
        byte[] hash;
        try {
            // Text is encoded as UTF-8 before hashing; both checked exceptions are rethrown
            // unchecked, so callers never handle them.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so bytes below 0x10 get one added: byte 0x0A
            // becomes "0a". This keeps the 16-byte digest at exactly 32 hex characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /////////////////////////////////////////////////////////////////////
    public static Object createObject(String className) {
        Object object = null;
        try {
            // Needs a public no-argument constructor; any failure, including an unknown class
            // name, is printed and yields null.
            object = Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /////////////////////////////////////////////////////////////////////
    public static void showDialog(final String title, final String tips, final String btn, final Runnable runnable) {
        runInUI(new Runnable() {
            public void run() {
                // The dialog is built on mContext, the activity from setContext;
                // setCancelable(false) leaves the button as the only way to close it.
                Builder dlg = new Builder(mContext);
                dlg.setCancelable(false);
                dlg.setMessage(tips);
                dlg.setTitle(title);
                dlg.setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
                dlg.create().show();
            }
        });
    }

    /////////////////////////////////////////////////////////////////////
    public static boolean getBool(String key) {
        // The one-argument readers use mContext, so they depend on setContext having run.
        return getBool(mContext, key);
    }

    /////////////////////////////////////////////////////////////////////
    public static boolean getBool(Context ctx, String key) {
        try {
            // Reads the application's manifest meta-data bundle; a missing key gives false, and
            // any lookup failure is caught and also gives false.
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /////////////////////////////////////////////////////////////////////
    public static int getInt(String key) {
        return getInt(mContext, key);
    }

    /////////////////////////////////////////////////////////////////////
    public static int getInt(Context ctx, String key) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key reads as 0, and so does any failure caught below.
            return appInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /////////////////////////////////////////////////////////////////////
    public static String getString(String key) {
        return getString(mContext, key);
    }

    /////////////////////////////////////////////////////////////////////
    public static String getString(Context ctx, String key) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key or a non-string entry, so toString
            // throws and the catch returns ""; a numeric meta-data value therefore reads as ""
            // here.
            Object value = appInfo.metaData.getString(key);
            return value.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /////////////////////////////////////////////////////////////////////
    public static KAndroidPlugin getPlugin() {
        // If creation fails, mPlugin stays null and every later call tries again; an object that
        // is not a KAndroidPlugin makes the cast below throw ClassCastException.
        if (mPlugin == null) {
            String className = KNative.getString("SdkClassName");
            mPlugin = (KAndroidPlugin) KNative.createObject(className);
        }
        return mPlugin;
    }

    /////////////////////////////////////////////////////////////////////
    ///
    /////////////////////////////////////////////////////////////////////
    public static void BeginNativeDictionary() {
        // One map is reused and cleared, so each request starts with no leftover keys.
        if (dictionary == null) {
            dictionary = new HashMap<String, String>();
        }
        dictionary.clear();
    }

    /////////////////////////////////////////////////////////////////////
    public static void PushNativeDictionaryItem(String key, String value) {
        // BeginNativeDictionary must come first, since dictionary is null until then; a repeated
        // key overwrites the earlier value.
        dictionary.put(key, value);
    }

    /////////////////////////////////////////////////////////////////////
    public static void EndNativeDictionary() {

    }

    /////////////////////////////////////////////////////////////////////
    public static void BeginUnityDictionary() {
        UnityPlayer.UnitySendMessage(mUnityMsgReceiver, "BeginUnityDictionary", "");
    }

    /////////////////////////////////////////////////////////////////////
    public static void PushUnityDictionaryItem(String key, String value) {
        // Key and value travel as one string joined by "<->": key "tip" with value "ok" sends
        // "tip<->ok".
        String param = String.format("%s<->%s", key, value);
        debug(param);
        UnityPlayer.UnitySendMessage(mUnityMsgReceiver, "PushUnityDictionaryItem", param);
    }

    /////////////////////////////////////////////////////////////////////
    public static void EndUnityDictionary() {
        UnityPlayer.UnitySendMessage(mUnityMsgReceiver, "EndUnityDictionary", "");
    }

    /////////////////////////////////////////////////////////////////////
    public static void NativeDict2CSharpDict(HashMap<String, String> param) {
        // Begin and End are sent even for a null map, so Unity still receives an empty dictionary.
        BeginUnityDictionary();
        if (param != null) {
            Iterator<Entry<String, String>> iter = param.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                PushUnityDictionaryItem(key, value);
            }
        }
        EndUnityDictionary();
    }

    /////////////////////////////////////////////////////////////////////
    public static void UnityCallback(String methodName, HashMap<String, String> param) {
        NativeDict2CSharpDict(param);
        // The callback name goes out after the entries, with an empty argument; the data is
        // carried by the dictionary messages sent before it.
        UnityPlayer.UnitySendMessage(mUnityMsgReceiver, methodName, "");
    }

    /////////////////////////////////////////////////////////////////////
    public static void Native_SetUnityMsgReceiver(String name) {
        mUnityMsgReceiver = name;
    }
    
    /////////////////////////////////////////////////////////////////////
    public static void Native_CallMethod(String methodName) {
    	// Only this method and Native_Init create the plugin; Native_Config, Native_Login,
    	// Native_Logout and Native_Pay do nothing or return false until one of them has.
    	KAndroidPlugin plugin = getPlugin();
    	if (plugin != null) {
    		plugin.CallMethod(methodName, dictionary);
    	}
    }

    public static boolean Native_Init() {
        KAndroidPlugin plugin = getPlugin();
        if (plugin != null) {
            return plugin.Init(dictionary);
        }
        return false;
    }

    public static void Native_Final() {
        if (mPlugin != null) {
            // Clearing mPlugin after Final lets a later Native_Init build a new instance.
            mPlugin.Final();
            mPlugin = null;
        }
    }

    public static int Native_GetChannelId() {
        // Reads the SdkChannelId meta-data, giving 0 when it is absent.
        return KNative.getInt("SdkChannelId");
    }
    
    /////////////////////////////////////////////////////////////////////
    public static int Native_GetFamilyId() {
    	// The family id is the channel id.
    	return Native_GetChannelId();
    }

    /////////////////////////////////////////////////////////////////////
    public static boolean Native_Config() {
        if (mPlugin != null) {
            return mPlugin.Config(dictionary);
        }
        return false;
    }

    /////////////////////////////////////////////////////////////////////
    public static boolean Native_Login() {
        if (mPlugin != null) {
            return mPlugin.Login(dictionary);
        }
        return false;
    }

    /////////////////////////////////////////////////////////////////////
    public static void Native_Logout() {
        if (mPlugin != null) {
            mPlugin.Logout();
        }
    }

    /////////////////////////////////////////////////////////////////////
    public static void Native_Pay() {
        if (mPlugin != null) {
            mPlugin.Pay(dictionary);
        }
    }
    
    // 是否联网（2G）
	public static boolean is2GOn(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				//接入GPRS、EDGE或CDMA，认为是开了2G
				if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	// 是否联网（3G）
	public static boolean is3GOn(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Any mobile connection counts, including the 2G subtypes above.
			return (info != null) && (info.getType() == ConnectivityManager.TYPE_MOBILE);
		} else {
			return false;
		}
	}

	// 是否联网（wifi）
	public static boolean isWifiOn(Activity act) {
		ConnectivityManager connectivity = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			return (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI);
		} else {
			return false;
		}
	}
	
	// 网络类型
	public static String getNetworkType() {
		// The order matters because is3GOn is true for every mobile network, so 2G is tested
		// first; with no active network the result is "Unknown".
		if (isWifiOn(mContext)) return "Wifi";
		if (is2GOn(mContext)) return "2G";
		if (is3GOn(mContext)) return "3G";
		return "Unknown";
	}
	
	// APK路径
	public static String getApkPath() {
		PackageManager packMgr=mContext.getApplication().getPackageManager();
		ApplicationInfo app;
		try {
			// Flags 0 are enough because only sourceDir is read; a missing package is rethrown
			// unchecked.
			app = packMgr.getApplicationInfo(mContext.getApplication().getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to get apk path");
		}
		return app.sourceDir;
	}
	
	// 获取AssetManager
	public static Object getAssetManager() {
		return mContext.getAssets();
	}
	
	// 设备唯一标识
	public static String getUUID() {
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		// The "" + prefix turns a null identifier into the text "null", so every hashCode below is
		// still defined.
		androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(),  android.provider.Settings.Secure.ANDROID_ID); 
		// The ANDROID_ID hash, widened to long, fills the high 64 bits. The device id hash goes in
		// the upper half of the low 64 bits and the SIM serial hash in the lower half. The
		// 0xffffffffL mask stops a negative hash from sign-extending: a serial hash of -1 adds
		// 0x00000000FFFFFFFF, not all ones over the device id bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL)); 
		String uniqueId = deviceUuid.toString(); 
		Log("uuid=" + uniqueId);
		return uniqueId;
	}
}
