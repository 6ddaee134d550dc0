/*
 * Runs one BaseRequest per task on a shared cached thread pool. doInBackground posts it through
 * OkHttpUtil, trims the reply and reads ret and msg from a BaseResponse parse. On success it
 * parses the same text as rspClazz; otherwise it stores a ValroVanException and records whether
 * the failure came from the post itself. onPreExecute registers the task in httpTaskStack and
 * calls onStart, and onPostExecute or onCancelled removes it. onPostExecute then calls onComplete
 * with a result, shows a retry dialog for send failures when enabled, or calls onError with the
 * stored exception.
 */
package com.valrovan.official.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.official.common.Constant;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.GsonUtil;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http 异步请求Task：发送 BaseRequest，把返回解析为 Result 后交给回调
 * 返回 {ret, msg, data}：ret 为 0 且 msg 不为空时按 Result 类型解析，否则作为服务器错误
 */
public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, Result> {
    private static final String TAG = "OkHttpAsyncTask";

    // 用于停止所有的HTTP请求
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();
    // 异步Task的调度线程池
    public static ExecutorService executorService = Executors.newCachedThreadPool();

    private Class<?> rspClazz; // 返回对象的类型，用于进行JSON解析
    /**
     * May be null; every use checks it first.
     */
    private IResponse<Result> mResponseListener;
    /**
     * Filled by doInBackground or onCancelled and handed to onError; it stays null when a typed
     * result is returned.
     */
    private ValroVanException mException;
    private boolean isShowNetworkError = true; // 网络异常时是否显示重试提示框
    /**
     * True only when doHttpPost threw HttpAccessException; together with isShowNetworkError it
     * picks the retry dialog over onError.
     */
    private boolean isNetWorkError = false;
    /**
     * Kept so the retry button can send the same request again from a new task.
     */
    private BaseRequest mRequest;

    public OkHttpAsyncTask(IResponse<Result> listener, Class rspClass, Context context) {
        super(context);
        rspClazz = rspClass;
        mResponseListener = listener;
    }

    public OkHttpAsyncTask(IResponse<Result> listener, Class rspClass, Context context, boolean isShowError) {
        super(context);
        isShowNetworkError = isShowError;
        rspClazz = rspClass;
        mResponseListener = listener;
    }

    /**
     * 停止所有的Http请求；正在进行的请求不会被中断，只是不再回调结果
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask<?> task : httpTaskStack) {
            // false lets doInBackground run to its end, where the isCancelled check turns the
            // response into null.
            task.cancel(false);
        }
        httpTaskStack.clear();
    }

    /**
     * 执行网络请求，多个请求可以同时进行
     */
    public void execute(BaseRequest request) {
        executeOnExecutor(executorService, request);
    }

    /**
     * Posts the request and cuts anything after the last closing brace of the answer.
     */
    protected String doHttpPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
        String jsonResult = OkHttpUtil.getInstance(mContext).doPost(request);
        try {
            // Drops anything after the last '}', e.g. for {"ret":0} plus a newline the index is 8
            // and the first 9 characters stay. With no '}' the index is -1 and the text becomes
            // empty; a null reply throws here and becomes ParseJsonException -101.
            jsonResult = jsonResult.substring(0, jsonResult.lastIndexOf("}") + 1);
        } catch (Exception e) {
            throw new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR,
                    request.getApiUrl() + ", " + jsonResult, e);
        }
        LogUtil.Network.i(TAG + "-response", jsonResult);
        return jsonResult;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Result doInBackground(BaseRequest... requests) {
        super.doInBackground(requests);
        // Only the first request is used; execute passes exactly one.
        BaseRequest request = requests[0];
        mRequest = request;
        Result response = null;
        String json = "";
        // Set once doHttpPost returns, so no later failure counts as a network error.
        boolean posted = false;
        try {
            json = doHttpPost(request);
            posted = true;
            BaseResponse base = GsonUtil.getInstance().parse(BaseResponse.class, json);
            // For example: ret 0 with msg "ok" gives the typed result; ret 5 with msg "busy" gives
            // ValroVanException(5, "busy") with no retry; an empty or missing msg, even with ret
            // 0, gives HttpAccessException -99; a null base parse gives -101.
            if (base == null) {
                mException = new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR);
            } else if (base.ret == 0 && !StringUtils.isEmpty(base.msg)) {
                response = (Result) GsonUtil.getInstance().parse(rspClazz, json);
            } else if (!StringUtils.isEmpty(base.msg)) {
                // 服务器返回的错误，直接提示，不弹重试框
                mException = new ValroVanException(base.ret, base.msg);
            } else {
                mException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
            }
            isNetWorkError = false;
        } catch (ParseJsonException e) {
            mException = e;
            isNetWorkError = false;
        } catch (HttpAccessException e) {
            // 只有发送阶段（连接或服务器）的异常可以重试；解析阶段的异常直接回调
            mException = e;
            isNetWorkError = !posted;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as a runtime error while parsing, is reported as
            // ParseJsonException -99 with the URL and raw reply.
            mException = new ParseJsonException(-99, Constant.Message.HTTP_UNKNOW_ERROR,
                    request.getApiUrl() + ", " + json, e);
            isNetWorkError = false;
        }

        // A cancelled task discards its response here; onCancelled sets the -102 error.
        if (isCancelled()) {
            return null;
        }
        return response;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
        // Only records the cancel error; no listener callback is made from here.
        mException = new HttpAccessException(-102, Constant.Message.HTTP_CANCEL);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        httpTaskStack.add(this);
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(this);

        if (result != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(result);
            }
        } else if (isShowNetworkError && isNetWorkError) {
            // 网络请求失败，提示用户重试
            new AlertDialog.Builder(mContext)
                    .setTitle(Constant.Message.HTTP_TIPS_TITLE)
                    .setMessage(Constant.Message.HTTP_TIPS_MESSAGE)
                    .setPositiveButton(Constant.Message.HTTP_TIPS_RETRY, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The new task keeps the listener, response class, context and dialog
                            // setting and resends mRequest, so onStart is called again.
                            OkHttpAsyncTask<Result> task = new OkHttpAsyncTask<Result>(mResponseListener,
                                    rspClazz, mContext, isShowNetworkError);
                            task.execute(mRequest);
                        }
                    })
                    .setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mResponseListener != null) {
                                // Declining the retry reports the stored send error.
                                mResponseListener.onError(mException);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mResponseListener != null) {
                                // Dismissing the dialog without a choice reports the same error as
                                // declining.
                                mResponseListener.onError(mException);
                            }
                        }
                    }).show();
        } else if (mResponseListener != null) {
            // Server errors, parse errors and send errors with the dialog turned off all end here.
            mResponseListener.onError(mException);
        }
    }
}
