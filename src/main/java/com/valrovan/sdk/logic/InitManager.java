/*
 * Runs the SDK's startup network requests: an activation report for repackaged builds and an init
 * request in two forms, one silent and one with loading UI and toasts. Each request carries either
 * the cloud environment type, when ShellUtil reports it enabled, or an OAID fetched
 * asynchronously. Init first checks four DeviceState configuration fields. On success it stores
 * the parsed InitResult in DeviceState.initResult, forwards it, uploads error logs and starts the
 * update check. Both init forms also send an IPv6 request that does not wait for init.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oaid.OaidHelper;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.ShellUtil;
import com.valrovan.sdk.util.StringUtil;
import com.valrovan.sdk.vo.InitResult;

public class InitManager {
    /**
     * Created lazily in the synchronized getInstance; the context argument is never read.
     */
    private static InitManager instance;

    private InitManager() {
    }

    public static synchronized InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    /**
     * 激活上报，仅在重打包版本中执行
     */
    public void activate(final Context context) {
        // Does nothing unless SdkAgent.isRepackaged(). The task has no callback, so the outcome is
        // neither reported nor retried.
        if (SdkAgent.isRepackaged()) {
            final OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(null, BaseResponse.class, context, false);//不显示进度框
            task.setCancelAble(false);
            if(ShellUtil.isEnabled()){
                Log.e("lnsdk", "activate---云机状态-" + DeviceUtil.getCloudEnvType(context));
                // The cloud environment type fills the same request argument that otherwise
                // carries the OAID.
                task.execute(NetMsgHandler.createActivateRequest(context, DeviceUtil.getCloudEnvType(context)));;
            }else {
                Log.e("lnsdk", "非云机状态-获取oaid");
                // The activation request goes out only once OaidHelper delivers an OAID.
                OaidHelper.getOaidAsync(context, new OaidHelper.OaidCallback() {
                    @Override
                    public void callback(String oaid) {
                        task.execute(NetMsgHandler.createActivateRequest(context, oaid));
                    }
                });
            }

        }
    }

    /**
     * A failed configuration check calls the callback directly, so it must be non-null then; after
     * the request starts, every use of the callback is null-checked.
     */
    public void init(final Context context, String accessToken, String sessionToken,
                     final RequestCallback<InitResult> callback) {

        DebugLog.info("InitialManager", "start getSourceMd5(context, false)");
        // Called with false before validation, and again with true on a background thread after a
        // successful init.
        DeviceUtil.getBlankValueWithFlag(context, false);
        DebugLog.info("InitialManager", "getSourceMd5(context, false) end");

        // The checks run in a fixed order and stop at the first empty field. Each reports code
        // -109 with its own message.
        if (StringUtil.isEmpty(DeviceState.fusionAppKey)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAppSecret));
            return;
        }
        if (StringUtil.isEmpty(DeviceState.fusionAppId)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAppId));
            return;
        }
        if (StringUtil.isEmpty(DeviceState.fusionVersion)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAd));
            return;
        }
        if (StringUtil.isEmpty(DeviceState.fusionAdVersion)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAdVersion));
            return;
        }


        // Built with false, which activate's comment describes as no progress dialog, and made not
        // cancellable below.
        final OkHttpAsyncTask<InitResponse> task = new OkHttpAsyncTask<InitResponse>(new RequestCallback<InitResponse>() {
            public void onComplete(InitResponse response) {
                // Stored before the caller's callback runs, so that callback and any later reader
                // of DeviceState see the same parsed result.
                DeviceState.initResult = InitResult.parse(response);
                if (null != callback) {
                    callback.onComplete(DeviceState.initResult);
                }
                RoleReporter.getInstance().uploadErrorLogs(context);
                // The handler is bound to the main looper, so the update check (which sends the
                // source md5 worked out here) and resumeUpdatePrompt run on the UI thread after the
                // background work.
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    public void run() {
                        DeviceUtil.getBlankValueWithFlag(context,true);
                        handler.post(new Runnable() {
                            public void run() {
                                AppCompatUpdateManager.getInstance().checkUpdate(context);
                                AppCompatUpdateManager.getInstance().resumeUpdatePrompt(context);
                            }
                        });
                    }
                }).start();
            }

            public void onError(ValroVanFusionException error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
        }, InitResponse.class, context, false);
        task.setCancelAble(false);
        // Chooses the device identifier the same way activate does: cloud environment type when
        // ShellUtil is enabled, otherwise the OAID.
        if(ShellUtil.isEnabled()){
            Log.e("lnsdk", "init---云机状态-" + DeviceUtil.getCloudEnvType(context));
            task.execute(NetMsgHandler.createInitRequest(context, DeviceUtil.getCloudEnvType(context), accessToken, sessionToken));
        }else {
            OaidHelper.getOaidAsync(context, new OaidHelper.OaidCallback() {
                @Override
                public void callback(String oaid) {
                    // execute runs only while the task is pending, so a repeated oaid callback
                    // does not resend it.
                    if (task.getStatus() == AsyncTask.Status.PENDING) {
                        task.execute(NetMsgHandler.createInitRequest(context, oaid, accessToken, sessionToken));
                    }
                }
            });
        }
        // Sent at once with no callback and the ADV interface type. It ignores the init result,
        // and on the OAID path it can finish before init is even sent.
        new OkHttpAsyncTask<BaseResponse>(null, BaseResponse.class, context, false, OkHttpAsyncTask.InterfaceType.ADV)
                .execute(NetMsgHandler.createGetIPv6Request(context));
    }

    /**
     * Follows init but skips the first getBlankValueWithFlag(false) call. Each failed check also
     * shows a short toast, so this must run on a thread with a Looper, normally the main thread.
     */
    public void initWithLoadingUi(final Context context, String accessToken, String sessionToken,
                                  final RequestCallback<InitResult> callback) {
        if (StringUtil.isEmpty(DeviceState.fusionAppKey)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAppSecret));
            Toast.makeText(context, ((SdkSettings.StringResources) (null)).initNoAppSecretTips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(DeviceState.fusionAppId)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAppId));
            Toast.makeText(context, ((SdkSettings.StringResources) (null)).initNoAppIdTips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(DeviceState.fusionVersion)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAd));
            Toast.makeText(context, ((SdkSettings.StringResources) (null)).initNoAdTips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(DeviceState.fusionAdVersion)) {
            callback.onError(new ValroVanFusionException(-109, ((SdkSettings.StringResources) (null)).initNoAdVersion));
            Toast.makeText(context, ((SdkSettings.StringResources) (null)).initNoAdVersionTips, Toast.LENGTH_SHORT).show();
            return;
        }
        // Success handling matches init: store and forward the parsed result, upload error logs,
        // run the background call, then check for updates on the main thread.
        final OkHttpAsyncTask<InitResponse> task = new OkHttpAsyncTask<InitResponse>(new RequestCallback<InitResponse>() {
            public void onComplete(InitResponse response) {
                DeviceState.initResult = InitResult.parse(response);
                if (null != callback) {
                    callback.onComplete(DeviceState.initResult);
                }
                RoleReporter.getInstance().uploadErrorLogs(context);
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    public void run() {
                        DeviceUtil.getBlankValueWithFlag(context,true);
                        handler.post(new Runnable() {
                            public void run() {
                                AppCompatUpdateManager.getInstance().checkUpdate(context);
                                AppCompatUpdateManager.getInstance().resumeUpdatePrompt(context);
                            }
                        });
                    }
                }).start();
            }

            public void onError(ValroVanFusionException error) {
                if (null != callback) {
                    callback.onError(error);
                }
            }

            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }
        }, InitResponse.class, context, true);
        // Unlike init, the constructor flag is true and the task can be cancelled.
        task.setCancelAble(true);
        if(ShellUtil.isEnabled()){
            Log.e("lnsdk", "initWithLoadingUi---云机状态-" + DeviceUtil.getCloudEnvType(context));
            task.execute(NetMsgHandler.createInitRequest(context, DeviceUtil.getCloudEnvType(context), accessToken, sessionToken));
        }else{
            OaidHelper.getOaidAsync(context, new OaidHelper.OaidCallback() {
                @Override
                public void callback(String oaid) {
                    // The PENDING guard stops a repeated OAID callback from executing the task
                    // twice.
                    if (task.getStatus() == AsyncTask.Status.PENDING) {
                        task.execute(NetMsgHandler.createInitRequest(context, oaid, accessToken, sessionToken));
                    }
                }
            });
        }

        // Sent as in init, regardless of how init ends.
        new OkHttpAsyncTask<BaseResponse>(null, BaseResponse.class, context, false, OkHttpAsyncTask.InterfaceType.ADV)
                .execute(NetMsgHandler.createGetIPv6Request(context));
    }

}
