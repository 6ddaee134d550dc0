/*
 * Runs SDK initialization: it sets up the crash handler, then sends the init request and records
 * the outcome in ValroVanContext. A failure sets initStatus to 1. A success sets it to 2 and
 * stores the parsed InitialResult, which the other managers read to gate their requests and to
 * build the float menu. Error records saved by CollectInfoManager are uploaded only after a
 * success.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.CrashHandler;
import com.valrovan.official.vo.InitialResult;

/**
 * 初始化管理类
 */
public class InitialManager {

    /**
     * 单例
     */
    private static InitialManager sInstance;

    private InitialManager() {
    }

    public static synchronized InitialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }

    public void init(Context context, final IResponse<InitializeResponse> responseListener) {
        // The crash handler is set up before the init request is sent.
        CrashHandler.getInstance().init(context);

        OkHttpAsyncTask<InitializeResponse> task = new OkHttpAsyncTask<>(new IResponse<InitializeResponse>() {

            @Override
            public void onError(ValroVanException exception) {
                ValroVanContext.initStatus = 1;
                if (responseListener != null) {
                    responseListener.onError(exception);
                }
            }

            @Override
            public void onComplete(InitializeResponse response) {
                // Status and parsed result are stored before the caller's listener runs, so both
                // the listener and the bug upload already see a finished init.
                ValroVanContext.initStatus = 2;
                ValroVanContext.initResultBean = InitialResult.parse(response);
                if (responseListener != null) {
                    responseListener.onComplete(response);
                }
                //上传已保存的bug
                CollectInfoManager.getInstance().uploadBugInfo(context);
            }

            @Override
            public void onStart() {
                if (responseListener != null) {
                    responseListener.onStart();
                }
            }
        }, InitializeResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createInitRequest(context));
    }
}
