/*
 * Reports the F1 version's cache clearing: clearCacheReport builds one record from the shared
 * fu_uid and ln_uid in ValroVanReportContext and sends it through ReportManager.clearCacheReport.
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
 * F1版游戏
 */
public class F1ReportMethods {

    private String TAG = F1ReportMethods.class.getSimpleName();

    /**
     * 清理缓存
     *
     * @param activity context
     * @param action   api请求中的action字段
     * @param args     api请求中的args字段
     * @throws JSONException
     */
    @ReportMethod(name = "clearCacheReport")
    public void clearCacheReport(Activity activity, String action, String args) throws JSONException {
        // args appears only in the log; the record uses the uids read from the context at call
        // time, so it carries whatever setUid last stored.
        Log.i(TAG, "clearCacheReport be invoked - " + args);
        JSONObject mJSONObjectData = new JSONObject();
        JSONArray roleinfoArrays = new JSONArray();
        mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
        mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, "clearCacheReport-" + mJSONObjectData.toString());
        roleinfoArrays.put(mJSONObjectData);
        // The array always holds exactly one record.
        ReportManager.getInstance().clearCacheReport(activity, roleinfoArrays);
    }
}
