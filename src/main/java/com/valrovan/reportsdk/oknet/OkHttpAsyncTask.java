/*
 * Runs one BaseRequest as an asynchronous POST on a shared thread pool and hands the typed result
 * to an IResponse listener. onPreExecute registers the task in the static httpTaskStack and calls
 * onStart. doInBackground posts through OkHttpUtil, checks ret and msg, and parses the body into
 * rspClazz. onPostExecute then deregisters the task and calls onComplete or onError, or shows a
 * Toast. The failure reason reaches onPostExecute through the mErrorInfo and isNetWorkError
 * fields, which the background step sets.
 */
package com.valrovan.reportsdk.oknet;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.official.util.GsonUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest,Void,Result> {
    private static final String TAG = OkHttpAsyncTask.class.getSimpleName();
    /**
     * Shared by every task started through execute(BaseRequest); a cached pool creates threads as
     * needed and reuses idle ones.
     */
    public static ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Tracks the tasks in flight. Each task is added in onPreExecute and removed in onPostExecute
     * or onCancelled, and stopAllHttpTask clears the set.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<>();
    private IResponse<Result> mResponseListener;
    private Class<?> rspClazz;
    /**
     * Code and message of the last failure: the server's ret and msg, or -99 when msg is empty,
     * -101 when trimming fails, or -102 when the task is cancelled.
     */
    private Pair<Integer,String> mErrorInfo;
    /** 是否在网络错误时显示Toast*/
    private boolean isShowNetworkError = true;

    /**
     * Set true only when the background step throws; onPostExecute uses it to choose between a
     * Toast and onError.
     */
    private boolean isNetWorkError = false;

    public OkHttpAsyncTask(final IResponse<Result> responseListener, Class clazz, Context context) {
        super(context);
        this.rspClazz = clazz;
        this.mResponseListener = responseListener;
    }
    public OkHttpAsyncTask(final IResponse<Result> responseListener, Class clazz, Context context,boolean isShowNetworkError) {
        super(context);
        this.isShowNetworkError = isShowNetworkError;
        this.rspClazz = clazz;
        this.mResponseListener = responseListener;
    }
    /**
     * cancel(false) does not interrupt a post already running; the set is emptied afterwards
     * whatever the tasks' state.
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask task : httpTaskStack) {
            task.cancel(false);
        }
        httpTaskStack.clear();
    }

    protected String doHttpPost(BaseRequest requestBean) {
        String rspBody = OkHttpUtil.getInstance(mContext).doPost(requestBean);
        Log.d(TAG, "-rspBody :" + rspBody);
        try {
            // Drops anything after the last closing brace, so {"ret":0}xyz becomes {"ret":0}. An
            // empty body from a failed post stays empty and goes on to the parse below.
            rspBody = rspBody.substring(0, rspBody.lastIndexOf("}") + 1);
        } catch (Exception e) {
            mErrorInfo = new Pair<>(-101, "report: Invalid data from server");
        }
        Log.d(TAG, "-response :" + rspBody);
        return rspBody;
    }

    public void execute(BaseRequest requestParams) {
        // Uses the shared executorService, so separate reports can run at the same time.
        this.executeOnExecutor(executorService, requestParams);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
        mErrorInfo = new Pair<>(-102, "report: Cancel operation");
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
    protected Result doInBackground(BaseRequest... params) {
        super.doInBackground(params);
        BaseRequest requestParams = params[0];
        Result response = null;
        try {
            String rspBody = doHttpPost(requestParams);
            // The body is parsed twice: first as a BaseResponse to read the common ret and msg
            // fields, then as rspClazz for the typed result.
            BaseResponse result = GsonUtil.getInstance().parse(BaseResponse.class, rspBody);
            // Success needs ret 0 and a non-empty msg. A ret of 0 with an empty msg ends in the
            // -99 branch, and a null msg throws and is caught below as a network error.
            if (result.ret == 0 && !result.msg.isEmpty()) {
                response = (Result) GsonUtil.getInstance().parse(rspClazz, rspBody);
                isNetWorkError = false;
                // A task cancelled while its response was being parsed delivers null, and
                // onCancelled sets the -102 reason.
                return  !isCancelled() ? response : null ;
            } else if (!result.msg.isEmpty()){
                mErrorInfo = new Pair<Integer, String>(result.ret, result.msg);
                isNetWorkError = false;
                return  null;
            }else {
                mErrorInfo = new Pair<Integer, String>(-99, "report: http unknown error");
                isNetWorkError = false;
                return  null;
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any exception here, including a parse failure on a malformed body, is treated as a
            // network error.
            isNetWorkError = true;
            return  null;
        }

    }
    @Override
    protected void onPostExecute(Result getRspResult) {
        super.onPostExecute(getRspResult);

        httpTaskStack.remove(this);
        if (getRspResult != null) {
            // success
            if (mResponseListener != null) {
                mResponseListener.onComplete(getRspResult);
            }
        }else {
            // When both flags hold, only the Toast is shown and the listener's onError is not
            // called. With isShowNetworkError false, a network error reaches onError with whatever
            // mErrorInfo holds, which may be null.
            if (isShowNetworkError && isNetWorkError){
                String toastText = mErrorInfo != null
                        ? "Code :"+String.valueOf(mErrorInfo.first) + ", msg :" + mErrorInfo.second
                        : "report: network error";
                Toast.makeText(mContext, toastText, Toast.LENGTH_LONG)
                        .show();
            }else {
                if (mResponseListener != null) {
                    mResponseListener.onError(mErrorInfo);
                }
            }

        }

    }
}
