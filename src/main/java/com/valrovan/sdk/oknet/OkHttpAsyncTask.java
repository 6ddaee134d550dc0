/*
 * Runs one JSON POST request off the main thread and hands a typed response or an exception to a
 * RequestCallback. execute submits the task to a shared cached thread pool, onPreExecute registers
 * it in the static task set and calls onStart, and doInBackground chooses the post method by
 * InterfaceType, trims the body and parses it twice. Failures are not thrown; they are stored in
 * mValroVanException and isNetWorkError, which onPostExecute reads on the main thread to call
 * onComplete or onError, or to show a retry dialog. The static set lets stopAllHttpTask cancel the
 * registered tasks at once.
 */
package com.valrovan.sdk.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrovan.sdk.exception.ClientFusionException;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.exception.ServerFusionException;
import com.valrovan.sdk.common.ProgressAsyncTask;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.GsonUtil2;
import com.valrovan.sdk.util.StringUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http 异步请求Task
 *
 */
public class OkHttpAsyncTask<Result extends BaseResponse> extends ProgressAsyncTask<BaseRequest, Void, Result> {
    private static final String TAG = "OkHttpAsyncTask";
    private Class<?> rspClazz; // 返回对象的类型，用于进行JSON解析
    /**
     * Error code -99 is reported if no later step replaces this default.
     */
    private ValroVanFusionException mValroVanException = new ValroVanFusionException(-99,
        SdkSettings.StringResources.httpUnknownError);
    private RequestCallback<Result> mResponseListener;
    private boolean isShowNetworkError = true; // 当网络异常时是否显示友好提示框，默认为是
    /**
     * Set to true only when doHttpPost throws ServerFusionException; together with
     * isShowNetworkError it decides whether the retry dialog appears.
     */
    private boolean isNetWorkError = false; // 判断是否网络异常错误，默认为否
    /**
     * Kept so the retry dialog can resubmit the same request object.
     */
    private BaseRequest mRequest;
    /**
     * Selects which OkHttpUtil post method doHttpPost calls; the two shorter constructors leave it
     * at SDK.
     */
    private InterfaceType interfaceType = InterfaceType.SDK;

    public enum InterfaceType {
        SDK, PC, ADV
    }

    // 重试次数限制
    public static int retryTimesLimit = 2;
    // 用于停止所有的HTTP请求
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();
    // 异步Task的调度线程池。
    public static ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * 停止所有的Http请求
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask<?> task : httpTaskStack) {
            // cancel(false) does not interrupt a running request, so doInBackground finishes its
            // post; isCancelled then makes it return null, and onCancelled runs instead of
            // onPostExecute.
            task.cancel(false);
        }
        // The set is emptied here as well as in each task's onCancelled.
        httpTaskStack.clear();
    }

    /**
     * @param listener 网络请求的回调处理接口
     * @param rspClass 返回结果的类型
     */
    public OkHttpAsyncTask(RequestCallback<Result> listener, Class rspClass, Context context) {
        // isShowNetworkError stays true and interfaceType stays SDK with this constructor.
        super(context);
        rspClazz = rspClass;
        mResponseListener = listener;
    }

    /**
     * @param listener 网络请求的回调处理接口
     * @param rspClass 返回结果的类型
     * @param context 应用程序的上下文
     * @param isShowError 发生网络错误时是否需要提醒用户，在网络正常时无效
     */
    public OkHttpAsyncTask(RequestCallback<Result> listener, Class rspClass, Context context, boolean isShowError) {
        super(context);
        isShowNetworkError = isShowError;
        rspClazz = rspClass;
        mResponseListener = listener;
    }

    /**
     * The retry dialog uses this constructor so the new task keeps every setting of the failed
     * one.
     */
    public OkHttpAsyncTask(RequestCallback<Result> listener, Class rspClass, Context context, boolean isShowError,
        InterfaceType interfaceType) {
        super(context);
        isShowNetworkError = isShowError;
        rspClazz = rspClass;
        mResponseListener = listener;
        this.interfaceType = interfaceType;
    }

    /**
     * 发起Http以Post方式请求
     */
    protected String doHttpPost(BaseRequest request) throws ServerFusionException, ClientFusionException{
        String jsonResult = "";
        switch (interfaceType) {
            case SDK:
                jsonResult = OkHttpUtil.getInstance(mContext).doPost(
                    request);
                break;
            case PC:
                jsonResult = OkHttpUtil.getInstance(mContext).doCpPost
                        (request);
                break;
            case ADV:
                jsonResult = OkHttpUtil.getInstance(mContext).doIpV6Post(request);
                break;
        }

        try {
            // Drops anything after the last closing brace; for example, "{"ret":0}" followed by a
            // newline becomes "{"ret":0}". A body with no brace gives lastIndexOf -1 and becomes
            // an empty string without an exception, so this catch fires only when the call itself
            // throws, for example on a null body.
            jsonResult = jsonResult.substring(0, jsonResult.lastIndexOf("}") + 1);
        } catch (Exception e) {
            throw new ClientFusionException(-101,
                SdkSettings.StringResources.httpJsonError,
                request.getApiUrl() + ", " + jsonResult, e);
        }
        DebugLog.NetworkLog.info("OkHttpAsyncTask-response", jsonResult);
        return jsonResult;
    }

    /**
     * 执行网络请求
     */
    public void execute(BaseRequest params) {
        // The shared cached pool lets several requests run in parallel instead of on AsyncTask's
        // default serial executor.
        executeOnExecutor(executorService, params);
    }

    /**
     * 异步Task的实现方法
     */
    @Override
    protected Result doInBackground(BaseRequest... requests) {
        super.doInBackground(requests);
        // Only the first request is used, even if more are passed.
        BaseRequest request = requests[0];
        mRequest = request;
        Result response = null;
        String jsonObj = "";
        try {
            jsonObj = doHttpPost(request);
            // The first parse reads only ret and msg, so the outcome can be decided before the
            // caller's class is involved.
            response = (Result)GsonUtil2.getInstance()
                .fromJson(BaseResponse.class, jsonObj);
            // Success needs ret 0 and a non-empty msg, and only then is the body parsed again into
            // rspClazz. For example, ret 5 with msg "x" becomes ServerFusionException(5, "x"), and
            // ret 0 with an empty msg becomes client error -99.
            if (response.ret == 0 &&
                !StringUtil.isEmpty(response.msg)) {
                response = (Result)GsonUtil2.getInstance()
                    .fromJson(rspClazz, jsonObj);
            } else if (!StringUtil.isEmpty(response.msg)) {
                mValroVanException = new ServerFusionException(
                    response.ret, response.msg);
                response = null;
            } else {
                mValroVanException = new ClientFusionException(-99,
                    SdkSettings.StringResources.httpUnknownError);
                response = null;
            }
            // Reached only when neither the post nor the parsing threw.
            isNetWorkError = false;
        } catch (ServerFusionException serverFusionException) {
            serverFusionException.printStackTrace();
            mValroVanException = serverFusionException;
            response = null;
            // A ServerFusionException from the post is the only case counted as a network error,
            // which is what can trigger the retry dialog.
            isNetWorkError = true;
        } catch (ClientFusionException clientException) {
            mValroVanException = clientException;
            isNetWorkError = false;
            response = null;
        } catch (Exception e) {
            e.printStackTrace();
            // Anything else thrown during the post or parsing is reported as -99 with the URL and
            // raw body attached, and it is not treated as a network error.
            mValroVanException = new ServerFusionException(-99,
                SdkSettings.StringResources.httpUnknownError,
                request.getApiUrl() + ", " + jsonObj, e);
            isNetWorkError = false;
            response = null;
        }

        // Cancellation is checked only after the work finishes, so a cancelled task returns null
        // even when parsing succeeded.
        if (isCancelled()) {
            return null;
        } else {
            return response;
        }
    }

    /**
     * 请求被取消时，将此Task从stack中移除并记录取消错误
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
        // This overwrites whatever error doInBackground stored; the listener is not called from
        // here.
        mValroVanException = new ServerFusionException(-102,
            SdkSettings.StringResources.httpCancel);
    }

    /**
     * 当任务启动时，将此Task加入到stack中
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The task is registered on the main thread before its background work starts, so
        // stopAllHttpTask can reach it while the request is running.
        httpTaskStack.add(this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    /**
     * 异步Task运行结束
     */
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // 清除Task的引用
        httpTaskStack.remove(this);

        // Success is reported only with a listener; a null result without the network-error flag,
        // or with isShowNetworkError false, falls through to onError.
        if (result != null && mResponseListener != null) {
            // 网络请求成功， 回传成功结果
            mResponseListener.onComplete(result);
            // 如果isShowNetworkError == true与isNetWorkError==true相当于请求失败
        } else if (result == null && isShowNetworkError && isNetWorkError) {
            // 网络请求失败，是否需要提醒用户。

            new AlertDialog.Builder(mContext)
                .setTitle(SdkSettings.StringResources.httpTipsTitle)
                .setMessage(SdkSettings.StringResources.httpTipsMessage)
                .setPositiveButton(SdkSettings.StringResources.httpTipsRetry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The retry builds a new task with the same interfaceType as this
                            // task. The same listener and request are passed on, so the listener
                            // may see onStart more than once.
                            OkHttpAsyncTask<Result> task = new OkHttpAsyncTask<Result>
                                (mResponseListener,
                                    rspClazz, mContext, isShowNetworkError, interfaceType);
                            // The new task registers itself in httpTaskStack and runs as an
                            // independent request; this task has already been removed from that
                            // set.
                            task.execute(mRequest);
                        }
                    })
                .setNegativeButton(SdkSettings.StringResources.httpTipsCancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the retry reports the error this task stored.
                            if (mResponseListener != null) {
                                mResponseListener.onError(mValroVanException);
                            }
                        }
                    })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog with back or an outside touch reports the same
                            // error as the cancel button.
                            if (mResponseListener != null) {
                                mResponseListener.onError(mValroVanException);
                            }
                        }
                    }).show();
        } else {
            // 服务器返回错误的消息提示，这部分不需要提醒用户。
            if (mResponseListener != null) {
                // This covers server and client errors, and network errors when the dialog is
                // disabled.
                mResponseListener.onError(mValroVanException);
            }
        }
    }

}
