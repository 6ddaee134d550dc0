/*
 * Reports the S1 version's game load: gameLoadReportEvent builds one record from the shared fu_uid
 * and ln_uid and passes it to ReportManager.gameLoadReport together with the args string.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * S1版游戏
 */
public class S1ReportMethods {

    private String TAG = S1ReportMethods.class.getSimpleName();

    /**
     * 游戏加载上报
     *
     * @param activity context
     * @param action   api请求中的action字段
     * @param args     api请求中的args字段
     * @throws JSONException
     */
    @ReportMethod(name = "gameLoadReportEvent")
    public void gameLoadReportEvent(Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "gameLoadReportEvent be invoked - " + args);
        // The record holds only the two uids; args stays out of it.
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "gameLoadReportEvent-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        // This method never parses args, so malformed text does not throw here and goes on as
        // given.
        ReportManager.getInstance().gameLoadReport(activity, roleinfoArrays, args);
    }
}
