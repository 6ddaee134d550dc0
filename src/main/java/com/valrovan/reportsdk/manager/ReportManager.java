/*
 * Sends the SDK's report requests. Each public method asks NetMsgHandler to build a signed
 * BaseRequest for one kind of event, wraps it in an OkHttpAsyncTask and executes it. Most methods
 * send only when RetryUtil.isSameMd5 returns true. clearCacheReport, finishRoleNoviceReport,
 * sdkOnlineReport, gameLoadReport and isOpenRetry send on every call. Every method except
 * isOpenRetry then writes the request's sign content into the static
 * ValroVanReportContext.request_md5, one field that all report kinds overwrite. lnsdkLoginReport
 * adds two retry flags that can send a request the gate rejected.
 */
package com.valrovan.reportsdk.manager;

import android.content.Context;
import android.util.Log;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.dto.IsOpenRetryResponse;
import com.valrovan.reportsdk.oknet.NetMsgHandler;
import com.valrovan.reportsdk.oknet.OkHttpAsyncTask;
import com.valrovan.reportsdk.util.RetryUtil;

import org.json.JSONArray;

/**
 * Each report method builds an OkHttpAsyncTask that cannot be cancelled, signs a request through
 * NetMsgHandler and records its sign content in ValroVanReportContext.request_md5. Most methods send
 * only when RetryUtil.isSameMd5 returns true for that content.
 */
public class ReportManager {
    private static String TAG=ReportManager.class.getSimpleName();
    /**
     * 单例模式
     *
     */
    private ReportManager() {
    }

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a ReportManager whose construction has not finished.
     */
    private static volatile ReportManager sInstance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside
     * synchronized, stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static ReportManager getInstance() {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 激活上报接口
     *
     * @param context context上下文
     * @param message 参数
     */
    public void activateReport(Context context, JSONArray message) {
        // The callback argument is null here, while lnsdkLoginReport and isOpenRetry pass the
        // caller's IResponse. No result of this task goes back to the caller of activateReport.
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // This request is built only to get its sign content for the gate and the log.
        BaseRequest request=NetMsgHandler.activateReportRequest(context, message);
        // The gate runs before this request's sign content is stored, so request_md5 still holds
        // whatever the previous send of any report kind left there when isSameMd5 is called.
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"sdk-激活上报接口-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            // execute receives a second request, built by NetMsgHandler from the same context and
            // message, not the object whose sign content was checked. request_md5 below stores the
            // checked object's content.
            task.execute(NetMsgHandler.activateReportRequest(context, message));
            // Written right after execute starts the asynchronous task, so the value changes
            // whether or not the network call later succeeds.
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"sdk-激活上报接口-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 清理缓存上报
     *
     * @param context context上下文
     * @param message 参数
     */
    public void clearCacheReport(Context context, JSONArray message) {
        // clearCacheReport has no isSameMd5 gate, so repeated calls with an identical message are
        // each sent.
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        BaseRequest request = NetMsgHandler.clearCacheReport(context, message);
        Log.e(TAG, "研发-清理缓存上报-非相同请求参数，可以进行请求-" + request.getKvSignContent());
        // Unlike the gated methods, the same request object that was logged is the one sent.
        task.execute(request);
        // Although nothing here reads it, the shared request_md5 is still overwritten, the same
        // field the gated methods' checks run against.
        ValroVanReportContext.request_md5=request.getKvSignContent();
    }

    /**
     * 通用事件上报
     *
     * @param context   上下文
     * @param eventType 事件名称
     * @param message   参数
     */
    public void clientEventReport(Context context, String eventType, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // eventType goes to both NetMsgHandler builds, so the checked request and the sent request
        // come from the same three arguments.
        BaseRequest request=NetMsgHandler.clientEventReport(context, eventType, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"研发-通用上报接口-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.clientEventReport(context, eventType, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"研发-通用上报接口-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }


    /**
     * 角色创建页
     *
     * @param context 上下文
     * @param message 参数
     */
    public void roleCreatePageReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Same gate pattern as activateReport: check the first build, send a second build, then
        // record the first build's sign content.
        BaseRequest request=NetMsgHandler.roleCreatePageReport(context, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"研发-创角接口-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.roleCreatePageReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"研发-创角接口-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }


    /**
     * 初始化及加载资源
     *
     * @param context 上下文
     * @param message 参数
     */
    public void initializeReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Initialization reports follow the same check, send, record order. If isSameMd5 returns
        // false, only a log line is written and no task runs.
        BaseRequest request=NetMsgHandler.initializeReport(context, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"研发-初始化及加载资源-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.initializeReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"研发-初始化及加载资源-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 实名认证页
     *
     * @param context 上下文
     * @param message 参数
     */
    public void sdkCertReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // sdkCertReport and gameCertReport both build through NetMsgHandler.certReport with the
        // same arguments, so for a given message they differ only in their log text.
        BaseRequest request=NetMsgHandler.certReport(context, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"sdk-实名认证上报-非相同请求参数md5，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.certReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"sdk-实名认证上报-使用相同请求参数md5，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 进入游戏主页面上报
     *
     * @param context 上下文
     * @param message 参数
     */
    public void enterGameReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Gated like the other page reports. A rejected call leaves request_md5 unchanged, because
        // the write happens only inside the send branch.
        BaseRequest request=NetMsgHandler.enterGameReport(context, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"研发-进入游戏主界面上报-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.enterGameReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"研发-进入游戏主界面上报-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 乐牛sdk账号登录上报
     *
     * @param isRetry        是否由重试机制发起
     * @param context        上下文
     * @param message        参数
     * @param baseResponseIResponse 回调结果
     */
    public void lnsdkLoginReport(boolean isRetry, Context context, JSONArray message,final IResponse<BaseResponse> baseResponseIResponse) {
        // The caller's baseResponseIResponse is attached to the task, so only sent requests can
        // produce a callback.
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(baseResponseIResponse, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Built once for the gate and the logs. Each send branch below builds a new request for
        // execute.
        BaseRequest request=NetMsgHandler.createLnSdkLoginRequest(context, message);
        // There are three ways a login report gets sent. The first is that isSameMd5 returns true.
        // The second is that isRetry is set. The third is that
        // ValroVanReportContext.isLnLoginRetrying is true. The report is dropped only when all three
        // are false.
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"sdk-乐牛SDK账号登录上报-非相同请求参数md5，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.createLnSdkLoginRequest(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else if (isRetry){
            Log.e(TAG,"sdk-乐牛SDK账号登录上报-使用相同请求参数md5-重试机制发起请求，可以进行请求" + request.getKvSignContent());
            task.execute(NetMsgHandler.createLnSdkLoginRequest(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else if (ValroVanReportContext.isLnLoginRetrying){
            Log.e(TAG,"sdk-乐牛SDK账号登录上报-使用相同请求参数md5-非重试机制发起请求但处于重试机制进行中，可以进行请求" + request.getKvSignContent());
            task.execute(NetMsgHandler.createLnSdkLoginRequest(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            // Dropped. The task is never executed, so baseResponseIResponse gets nothing for this
            // call. The log shows both flags to explain why.
            Log.e(TAG,"sdk-乐牛SDK账号登录上报-使用相同请求参数md5-重试机制不在进行中，判断为重复，不进行请求"+request.getKvSignContent()+"/"+isRetry+"/"+ValroVanReportContext.isLnLoginRetrying);
        }

    }

    /**
     * 完成新手流程上报
     *
     * @param context 上下文
     * @param message 参数
     */
    public void finishRoleNoviceReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // finishRoleNoviceReport is ungated like clearCacheReport: every call sends, and every
        // call overwrites request_md5.
        BaseRequest request=NetMsgHandler.finishRoleNovice(context, message);
        Log.e(TAG,"完成新手流程上报-非相同请求参数，可以进行请求-" + request.getKvSignContent());
        task.execute(request);
        ValroVanReportContext.request_md5=request.getKvSignContent();
    }

    /**
     * 完成选服上报
     *
     * @param context 上下文
     * @param message 参数
     */
    public void finishServerReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // Server-selection completion is gated. A repeat that isSameMd5 rejects is logged and not
        // sent.
        BaseRequest request=NetMsgHandler.finishServerReport(context, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"研发-完成选服上报-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.finishServerReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"研发-完成选服上报-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 获取是否开启重试机制
     *
     * @param appid                 appid
     * @param iResponse 是否重试回调结果
     */
    public void isOpenRetry(Context context, String appid, final IResponse<IsOpenRetryResponse> iResponse) {
        // Typed to IsOpenRetryResponse instead of BaseResponse, and iResponse is attached so the
        // caller receives the parsed result.
        OkHttpAsyncTask<IsOpenRetryResponse> task = new OkHttpAsyncTask<>(iResponse, IsOpenRetryResponse.class, context, false);
        task.setCancelAble(false);
        NetMsgHandler.isOpenRetryRequest(context, appid);
        // isOpenRetry has no isSameMd5 gate and does not write request_md5, so it neither depends
        // on nor changes the state the report methods share.
        task.execute(NetMsgHandler.isOpenRetryRequest(context, appid));
    }

    /**
     * 在线用户上报
     *
     * @param context 上下文
     * @param message json数组参数
     */
    public void sdkOnlineReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // sdkOnlineReport runs no isSameMd5 check, so every call sends. The time-interval wording
        // in the log below is not enforced anywhere in this method.
        BaseRequest request=NetMsgHandler.createSdkOnlineReport(context, message);
        Log.e(TAG,"sdk-用户在线上报-时间间隔长于1s，可以进行请求-" + request.getKvSignContent());
        // As in the gated methods, the request sent is a fresh build, while request_md5 gets the
        // first build's sign content.
        task.execute(NetMsgHandler.createSdkOnlineReport(context, message));
        ValroVanReportContext.request_md5=request.getKvSignContent();
    }

    /**
     * 实名、防沉迷api上报
     *
     * @param context        上下文
     * @param message        json数组参数
     */
    public void gameCertReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        BaseRequest request=NetMsgHandler.certReport(context, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"研发-实名认证上报-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.certReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"研发-实名认证上报-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }


    /**
     * 实名、防沉迷 登录成功间api上报
     *
     * @param eventName 事件名
     * @param context        上下文
     * @param message        json数组参数
     */
    public void gameLoadReport(Context context, JSONArray message, String eventName) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // The parameter order here is context, message, eventName, and eventName is passed to the
        // builder last.
        BaseRequest request=NetMsgHandler.gameLoadReport(context, message, eventName);
        Log.e(TAG,"研发-实名-登录成功间-非相同请求参数，可以进行请求-" + request.getKvSignContent());
        // Sent unconditionally, using the same object that was logged.
        task.execute(request);
        ValroVanReportContext.request_md5=request.getKvSignContent();
    }

    /**
     * 选服页
     *
     * @param context 上下文
     * @param message 参数
     */
    public void selectServerReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        BaseRequest request=NetMsgHandler.selectServerReport(context, message);
        // Server-selection page reports use the standard gate.
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"研发-选服页上报-非相同请求参数，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.selectServerReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"研发-选服页上报-使用相同请求参数，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 记录用户浏览弹窗图片信息
     *
     * @param context 上下文
     * @param message 参数
     */
    public void browsePopupReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        BaseRequest request=NetMsgHandler.createBrowsePopupReport(context, message);
        // Popup-view reports are gated by sign content, the same as every other gated report.
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"sdk-融合SDK拍脸图浏览上报-非相同请求参数md5，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.createBrowsePopupReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"sdk-融合SDK拍脸图浏览上报-使用相同请求参数md5，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 记录用户点击弹窗图片信息
     *
     * @param context 上下文
     * @param message 参数
     */
    public void clickPopupReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        BaseRequest request=NetMsgHandler.createClickPopupReport(context, message);
        // Popup-click reports share request_md5 with the popup-view report and every other report
        // kind.
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"sdk-融合SDK拍脸图点击上报-非相同请求参数md5，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.createClickPopupReport(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"sdk-融合SDK拍脸图点击上报-使用相同请求参数md5，不进行请求"+request.getKvSignContent());
        }

    }

    /**
     * 融合SDK账号登录上报
     *
     * @param context        上下文
     * @param message        参数
     */
    public void fusionLoginReport(Context context, JSONArray message) {
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        task.setCancelAble(false);
        // The fusion-SDK login has a single gate. Unlike lnsdkLoginReport it has no isRetry or
        // isLnLoginRetrying path, so a rejected call is never sent.
        BaseRequest request=NetMsgHandler.createFusionSdkLoginRequest(context, message);
        if (RetryUtil.isSameMd5(request.getKvSignContent())){
            Log.e(TAG,"sdk-融合SDK账号登录上报-非相同请求参数md5，可以进行请求-" + request.getKvSignContent());
            task.execute(NetMsgHandler.createFusionSdkLoginRequest(context, message));
            ValroVanReportContext.request_md5=request.getKvSignContent();
        }else{
            Log.e(TAG,"sdk-融合SDK账号登录上报-使用相同请求参数md5，不进行请求"+request.getKvSignContent());
        }

    }


}
