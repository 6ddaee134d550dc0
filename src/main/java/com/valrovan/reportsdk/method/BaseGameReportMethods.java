/*
 * Turns the base version's report actions into server reports: each @ReportMethod handler takes an
 * Activity and the request's action and args strings, builds a JSONArray of records and passes it
 * to the matching ReportManager singleton method. Most records take fu_uid and ln_uid from static
 * fields of ValroVanReportContext, read at call time, so they carry whatever the uid-setting
 * actions last stored. clientEvent converts level and power in each record and, for role events,
 * keeps the newest role record in ValroVanReportContext.roleInfoJSONObj, which the online timer
 * started on enter_game reads. sendGameZoneId only stores a value in that context.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.reportsdk.util.AndroidUtil;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础版游戏
 */
public class BaseGameReportMethods {

    /**
     * Log tag taken from the simple class name.
     */
    private String TAG = BaseGameReportMethods.class.getSimpleName();

    /**
     * 客户端上报
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "clientEvent")
    public void clientEventReport(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "clientEvent be invoked");
        // 准备参数
        JSONObject mJSONObjectArgs = new JSONObject(args);
        // getString throws JSONException when event is absent, so the call ends before anything is
        // reported.
        String event = mJSONObjectArgs.getString("event");//客户端事件
        //上报角色信息有三个event，分别为create_role、enter_game和level_up
        if (event.equals("create_role") || event.equals("enter_game") || event.equals("level_up")) {
            JSONArray dataArrays = mJSONObjectArgs.getJSONArray("data");
            JSONArray roleinfoArrays = new JSONArray();
            for (int i = 0; i < dataArrays.length(); i++) {
                Log.e(TAG, "clientEvent-data-" + i);
                //克隆一个新的JSONObject对象
                JSONObject _mJSONObjectData = new JSONObject(dataArrays.getJSONObject(i).toString());
                // Only the role-event records get a time field; the single-object branch below
                // adds none.
                _mJSONObjectData.put("time", AndroidUtil.getSecondTimestampTwo());
                _mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
                _mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
                _mJSONObjectData.put("ouid", ValroVanReportContext.ouid);
                // level may arrive as a string or a number; getString yields its text and
                // Integer.valueOf parses it, e.g. "35" or 35 becomes 35, while text such as "abc"
                // throws NumberFormatException rather than JSONException.
                _mJSONObjectData.put("level", Integer.valueOf(_mJSONObjectData.getString("level")));
                // getLong accepts a number or numeric text, e.g. "1500" becomes 1500L, which is
                // then wrapped as a BigInteger.
                _mJSONObjectData.put("power", BigInteger.valueOf(_mJSONObjectData.getLong("power")));
                roleinfoArrays.put(_mJSONObjectData);
            }
            Log.i(TAG, "event - " + event);
            Log.i(TAG, "data - " + roleinfoArrays.toString());
            // All records of one call go out together in a single report.
            ReportManager.getInstance().clientEventReport(activity, event, roleinfoArrays);
            // 保存记录本地最新角色信息
            ValroVanReportContext.roleInfoJSONObj = roleinfoArrays.getJSONObject(roleinfoArrays.length() - 1);
            // 上报在线事件
            // 数据说明：当游戏上报enter_game事件后开启定时轮询
            if (event.equals("enter_game")) {
                // 1000 * 60 * 2L is 120000 ms, passed to ReportOnlineTimeManager.start along with
                // a listener whose schedule() sends the online report.
                ReportOnlineTimeManager.getInstance().start(activity, 1000 * 60 * 2L, new ReportOnlineTimeManager.ScheduleListener() {
                    @Override
                    public void schedule() {
                        // roleInfoJSONObj is read when schedule() runs, not when the timer starts,
                        // so a later level_up changes what the online report carries.
                        JSONArray roleinfoArrays = new JSONArray();
                        roleinfoArrays.put(ValroVanReportContext.roleInfoJSONObj);
                        ReportManager.getInstance().sdkOnlineReport(activity, roleinfoArrays);
                    }
                });
            }
        } else {

            // getJSONObject throws if data is an array here, so these other events need an object;
            // the uids are then put straight onto that parsed object.
            JSONObject mJSONObjectData = mJSONObjectArgs.getJSONObject("data");
            JSONArray roleinfoArrays = new JSONArray();
            mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
            mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
            mJSONObjectData.put("ouid", ValroVanReportContext.ouid);
            mJSONObjectData.put("level", Integer.valueOf(mJSONObjectData.getString("level")));
            mJSONObjectData.put("power", BigInteger.valueOf(mJSONObjectData.getLong("power")));
            Log.i(TAG, "event - " + event);
            Log.i(TAG, "data - " + mJSONObjectData.toString());
            roleinfoArrays.put(mJSONObjectData);
            ReportManager.getInstance().clientEventReport(activity, event, roleinfoArrays);
        }

    }

    /**
     * 进入游戏调用
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "enterGame")
    public void enterGameReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "enterGame be invoked");
        // The record holds just the context's fu_uid and ln_uid; args is not read.
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "enterGameReport-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        ReportManager.getInstance().enterGameReport(activity, roleinfoArrays);
    }

    /**
     * 完成角色新手引导调用
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "finishRoleNovice")
    public void finishRoleNoviceReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "finishRoleNoviceReport be invoked");
        // Same two-uid record as enterGame, sent through finishRoleNoviceReport.
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "finishRoleNoviceReport-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        ReportManager.getInstance().finishRoleNoviceReport(activity, roleinfoArrays);
    }

    /**
     * 完成选服游戏调用
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "finishServer")
    public void finishServerReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "finishServer be invoked");
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "finishServerReport-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        ReportManager.getInstance().finishServerReport(activity, roleinfoArrays);
    }

    /**
     * 游戏防沉迷认证接口
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "gameCert")
    public void gameCertReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "gameCert be invoked");
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        // Only ln_uid is sent here, without fu_uid.
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        // cert_type is 2 for this game-level check; sdkCert sends the same record shape with 1.
        mJSONObjectData.put("cert_type", 2);
        Log.i(TAG, "gameCert-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        ReportManager.getInstance().gameCertReport(activity, roleinfoArrays);
    }

    /**
     * SDK初始化上报
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     */
    @ReportMethod(name = "initialize")
    public void initializeReport(Activity activity, String action, String args) {
        Log.i(TAG, "initialize be invoked");
        // An empty array is sent: initialization carries no uid or role data.
        JSONArray roleinfoArrays = new JSONArray();
        ReportManager.getInstance().initializeReport(activity, roleinfoArrays);
    }

    /**
     * 游戏进入角色创建页面调用
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "roleCeatePage")
    public void roleCreatePageReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "roleCeatePage be invoked");
        // The role-creation page record has the same two uid fields as the other page events.
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "roleCreatePageReport-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        ReportManager.getInstance().roleCreatePageReport(activity, roleinfoArrays);
    }

    /**
     * 游戏内选服调用
     *
     * @param activity context
     * @param action   api请求中的action
     * @param args     api请求中的args
     * @throws JSONException
     */
    @ReportMethod(name = "selectServer")
    public void selectServerReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "selectServer be invoked");
        // This record mirrors finishServer's; the two differ only in the ReportManager method
        // called.
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "selectServerReport-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        ReportManager.getInstance().selectServerReport(activity, roleinfoArrays);
    }

    /**
     * 设置游戏分区
     *
     * @param activity context
     * @param action   api请求中的action字段
     * @param args     api请求中的args字段
     * @throws JSONException
     */
    @ReportMethod(name = "sendGameZoneId")
    public void sendGameZoneIdReport(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "sendGameZoneId be invoked - " + args);
        JSONObject mJSONObjectData = new JSONObject(args);
        // getString throws if game_zone_id is missing; the value is only stored in the shared
        // context and nothing is reported here.
        ValroVanReportContext.game_zone_id = mJSONObjectData.getString("game_zone_id");
        Log.i(TAG, "channelId - " + ValroVanReportContext.game_zone_id);
    }


}
