/*
 * Installs one process-wide handler for uncaught exceptions. It logs the crashing thread's name,
 * the package name of the context given to init, and the full stack trace as one error through
 * KNative.Error, then passes the exception to the default handler that was in place before. init
 * must have run before any crash is handled, because uncaughtException reads mContext.
 */
package com.zendalor;

import android.content.Context;
import android.util.Log;

///////////////////////////////////////////////////////////////////////////////////////
public class KCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final KCrashHandler INSTANCE = new KCrashHandler();

    private Context mContext;
    /**
     * The handler that was the default before the first init. It stays null when there was none,
     * and a crash is then only logged.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private KCrashHandler() {
    }

    public static KCrashHandler getInstance() {
        return INSTANCE;
    }

    /////////////////////////////////////////////////////////////////////
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Both activities call init: keep the handler found the first time, never this one.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /////////////////////////////////////////////////////////////////////
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        KNative.Error("Uncaught exception in " + mContext.getPackageName() + " on thread "
                + thread.getName() + "\n" + Log.getStackTraceString(ex));
        // Handed on, so the app still ends as it would have.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
