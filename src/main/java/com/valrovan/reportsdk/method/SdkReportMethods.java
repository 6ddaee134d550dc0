/*
 * Handles report actions shared by every game version and writes the identity state in
 * ValroVanReportContext. setUid and setLnUid store fu_uid, ln_uid and ouid, which other handlers
 * read when building records. The popup and fusion-login actions wrap the parsed args object in a
 * one-element array and pass it on unchanged. lnsdkLogin sends its payload once and, on an error
 * or a non-zero ret, starts a TimerUtil whose listener stops it on success or at count 8, saving
 * the payload through RetryUtil when count 8 arrives without success. isOpenRetry stores the
 * server's retry switch.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.dto.IsOpenRetryResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;
import com.valrovan.reportsdk.util.RetryUtil;
import com.valrovan.reportsdk.util.TimerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有版本游戏公用的SDK上报方法
 * <p>
 * 简言：支持所有版本
 */
public class SdkReportMethods {

    private String TAG = SdkReportMethods.class.getSimpleName();


    @ReportMethod(name = "browsePopup")
    public void browsePopupReport(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "browsePopup be invoked");
        // 准备参数
        JSONObject mJSONObjectData = new JSONObject(args);
        // The whole args object is sent as given; no uids are added.
        JSONArray mJSONArrayData = new JSONArray();
        mJSONArrayData.put(mJSONObjectData);

        ReportManager.getInstance().browsePopupReport(activity, mJSONArrayData);
    }

    @ReportMethod(name = "clickPopup")
    public void clickPopupReport(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "clickPopup be invoked");
        // 准备参数
        JSONObject mJSONObjectData = new JSONObject(args);
        // Same one-element wrapping as browsePopup, sent through clickPopupReport.
        JSONArray mJSONArrayData = new JSONArray();
        mJSONArrayData.put(mJSONObjectData);

        ReportManager.getInstance().clickPopupReport(activity, mJSONArrayData);
    }

    @ReportMethod(name = "fusionLogin")
    public void fusionLoginReport(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "fusionLogin be invoked");
        // 准备参数
        JSONObject mJSONObjectData = new JSONObject(args);
        // fusionLogin wraps args the same way; the record carries only what the caller put in
        // args.
        JSONArray mJSONArrayData = new JSONArray();
        mJSONArrayData.put(mJSONObjectData);

        ReportManager.getInstance().fusionLoginReport(activity, mJSONArrayData);
    }

    /**
     * 设置fu_uid和ln_uid
     *
     * @param activity context
     * @param action   api请求中的action字段
     * @param args     api请求中的args字段
     * @throws JSONException
     */
    @ReportMethod(name = "setUid")
    public void setUid(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "setUid be invoked-:" + args);
        JSONObject mJSONObjectArgs = new JSONObject(args);
        // All three keys are required; getString throws on the first missing one, and since
        // assignment runs in order, a missing ln_uid leaves the new fu_uid already stored.
        ValroVanReportContext.fu_uid = mJSONObjectArgs.getString("fu_uid");
        ValroVanReportContext.ln_uid = mJSONObjectArgs.getString("ln_uid");
        ValroVanReportContext.ouid = mJSONObjectArgs.getString("ouid");
    }

    /**
     * 设置ln_uid
     *
     * @param activity context
     * @param action   api请求中的action字段
     * @param args     api请求中的args字段
     * @throws JSONException
     */
    @ReportMethod(name = "setLnUid")
    public void setLnUid(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "setUid be invoked-:" + args);
        JSONObject mJSONObjectArgs = new JSONObject(args);
        // Only ln_uid changes; fu_uid and ouid keep their earlier values.
        ValroVanReportContext.ln_uid = mJSONObjectArgs.getString("ln_uid");
    }

    /**
     * SDK初始化以后业游SDK调用
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     */
    @ReportMethod(name = "activate")
    public void activateReport(Activity activity, String action, String args) {
        Log.i(TAG, "activate be invoked");
        // An empty array is sent, with no uids.
        JSONArray roleinfoArrays = new JSONArray();
        ReportManager.getInstance().activateReport(activity, roleinfoArrays);
    }

    /**
     * SDK完成业游的lnSDK登陆后业游的SDK调用
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "lnsdkLogin")
    public void lnsdkLoginReport(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "lnsdkLogin be invoked");
        JSONObject mJSONObjectData = new JSONObject(args);
        // Declared final so the listener and response callbacks can capture it for saving and
        // retrying.
        final JSONArray roleinfoArrays = new JSONArray();
        roleinfoArrays.put(mJSONObjectData);
        Log.e(TAG, "lnsdkLogin-" + roleinfoArrays.toString());
        // 启动计时器进行失败重试
        final TimerUtil timerUtil = new TimerUtil(activity, "lnsdkLogin", roleinfoArrays);
        timerUtil.setDelay(0);
        timerUtil.setDelayTime(1000);
        timerUtil.setTimerListener(new TimerListener.OnTimerListener() {
            @Override
            public void onRetrySuccess(int count, int code) {
                // Worked cases: count 3 with code 0 stops retrying; count 8 with code 5 stops and
                // saves the payload; count 3 with code 5 does nothing, leaving the timer running.
                // Count 8 with code 0 takes the first branch, so nothing is saved.
                if (count <= 8 && code == 0) {
                    timerUtil.cancel();
                    // Clearing isLnLoginRetrying and request_md5 together marks the login retry as
                    // finished.
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                } else if (count == 8) {
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                    // 失败存入本地
                    RetryUtil.saveReportValue(activity, "ln_login", roleinfoArrays.toString());
                }
            }

            @Override
            public void onRetryFailure(int count) {
                // Failures before count 8 leave the timer running; at 8 the payload is saved and
                // the retry state cleared.
                if (count == 8) {
                    timerUtil.cancel();
                    // 失败存入本地
                    RetryUtil.saveReportValue(activity, "ln_login", roleinfoArrays.toString());
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                }
            }
        });
        // The first attempt goes out at once; the timer only starts from onError or a non-zero
        // ret.
        ReportManager.getInstance().lnsdkLoginReport(false, activity, roleinfoArrays, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
                Log.e(TAG, "lnsdkLogin-onStart");
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                // errorInfo may be null; only the log is guarded, and the retry starts either way.
                if (errorInfo != null) {
                    Log.e(TAG, "lnsdkLogin-onError-" + errorInfo.toString());
                }
                timerUtil.startRecycle();
                ValroVanReportContext.isLnLoginRetrying = true;
            }

            @Override
            public void onComplete(BaseResponse response) {
                Log.e(TAG, "lnsdkLogin-onStart-" + response.ret);
                // ret 0 counts as success; any other ret takes the same retry path as an error.
                if (response.ret == 0) {
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                } else {
                    // Restarting the timer and setting isLnLoginRetrying marks a retry as in
                    // progress until a listener branch clears it.
                    timerUtil.startRecycle();
                    ValroVanReportContext.isLnLoginRetrying = true;
                }
            }
        });
    }

    /**
     * SDK防沉迷认证接口
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "sdkCert")
    public void sdkCertReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "sdkCert be invoked");
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        // cert_type is 1 here and 2 in the game-level gameCert; only ln_uid goes with it.
        mJSONObjectData.put("cert_type", 1);
        Log.i(TAG, "sdkCert-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        ReportManager.getInstance().sdkCertReport(activity, roleinfoArrays);
    }

    /**
     * SDK在线事件
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "sdkOnline")
    public void sdkOnlineReport(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "sdkOnline be invoked");
        // args must be JSON object text, or the constructor throws JSONException.
        JSONObject mJSONObjectData = new JSONObject(args);
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, mJSONObjectData.toString());
    }

    /**
     * SDK请求接口重新校验是否开启重试上报
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     */
    @ReportMethod(name = "isOpenRetry")
    public void isOpenRetry(final Activity activity, String action, String args) {
        Log.i(TAG, "isOpenRetry be invoked");
        // args is passed on as the raw string.
        ReportManager.getInstance().isOpenRetry(activity, args, new IResponse<IsOpenRetryResponse>() {
            @Override
            public void onStart() {
                Log.i(TAG, "isOpenRetry --- onStart");
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                // On error retry_report_switch keeps its previous value.
                Log.i(TAG, "isOpenRetry --- onError");
            }

            @Override
            public void onComplete(IsOpenRetryResponse response) {
                // Each completed response overwrites the shared retry_report_switch with the
                // server's value.
                ValroVanReportContext.retry_report_switch = response.data.getRetry_report_switch();
                Log.i(TAG, "isOpenRetry --- onComplete --- " + response.data.getRetry_report_switch());
            }
        });
    }

    /**
     * SDK调用重试上报接口
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "RetryReport")
    public void RetryReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "RetryReport be invoked");
        // Neither action nor args is read; RetryUtil.retryReport gets only the activity.
        RetryUtil.retryReport(activity);
    }
}
