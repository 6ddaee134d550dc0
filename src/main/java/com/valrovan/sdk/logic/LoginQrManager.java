/*
 * Wraps two network calls behind a lazily created singleton: one fetches a PC login code for a
 * client token, and the other submits a scanned code with its type and extra JSON for
 * verification. Each method builds an OkHttpAsyncTask around an adapter callback, marks it
 * non-cancellable and executes it with a request from NetMsgHandler. Results reach the caller only
 * through its RequestCallback.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.GetPcLoginCodeResponse;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

import org.json.JSONObject;

/**
 * 二维码管理类
 *
 */

public class LoginQrManager {

    /**
     * Shared instance, created on the first getInstance call; the Context argument is not stored.
     */
    private static LoginQrManager instance;

    private LoginQrManager() {
    }

    public static synchronized LoginQrManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginQrManager();
        }
        return instance;
    }

    /**
     * 获取pc登录二维码
     */
    public void requestPcLoginCode(final Context context, String client_token, final RequestCallback<GetPcLoginCodeResponse> callback) {
        // The adapter drops onStart, so the caller's onStart is never called. It forwards
        // completion and errors only when a callback was given, so a null callback makes the
        // request fire-and-forget.
        OkHttpAsyncTask<GetPcLoginCodeResponse> task = new OkHttpAsyncTask<>(new RequestCallback<GetPcLoginCodeResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(GetPcLoginCodeResponse response) {
                if (callback != null) {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, GetPcLoginCodeResponse.class, context, false, OkHttpAsyncTask.InterfaceType.PC);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPcLoginCodeRequest(client_token));
    }

    /**
     * 校验二维码
     */
    public void verifyQrCode(final Context context, String code, String type, JSONObject jsonObject,final RequestCallback<VerifyQrCodeResponse> callback) {
        // Unlike requestPcLoginCode, this task uses the four-argument constructor, without
        // InterfaceType.PC.
        OkHttpAsyncTask<VerifyQrCodeResponse> task = new OkHttpAsyncTask<>(new RequestCallback<VerifyQrCodeResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(VerifyQrCodeResponse response) {
                if (callback != null) {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, VerifyQrCodeResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createQrCodeVerifyRequest(code, type, jsonObject));
    }
}
