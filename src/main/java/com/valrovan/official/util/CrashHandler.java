/*
 * Process-wide uncaught-exception handler, created lazily as a synchronized singleton and
 * installed by init, which keeps the previous default handler. On a crash it renders the stack
 * trace to a string. It hands that trace, the current time in milliseconds and the network type to
 * CollectInfoManager.saveBugInfo. It then passes the exception on to the previous handler so
 * normal crash handling still runs.
 */
package com.valrovan.official.util;

import android.content.Context;

import com.valrovan.official.logic.CollectInfoManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：保存错误日志（初始化成功后上传），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Installs this handler once; a later call only updates the context.
     */
    public void init(Context context) {
        // The application context keeps this process-long handler from holding an activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a repeated init would make the handler its own previous handler and
        // loop on every crash.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter out = new StringWriter();
            PrintWriter pw = new PrintWriter(out);
            ex.printStackTrace(pw);
            pw.flush();
            // force=true: the crash is kept whenever the server enabled any logging.
            CollectInfoManager.getInstance().saveBugInfo(mContext, out.toString(),
                    String.valueOf(System.currentTimeMillis()),
                    String.valueOf(AndroidUtil.getNetWorkType(mContext)), true);
        } catch (Throwable e) {
            // Failures while saving are swallowed so the crash still reaches the previous handler.
            LogUtil.Info.e(TAG, "save crash failed: " + e);
        }
        // With no previous handler the exception ends here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
