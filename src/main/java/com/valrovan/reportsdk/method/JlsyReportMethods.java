/*
 * Handles a clientEvent action that reports only the peak_purchase event: the data object gets the
 * shared uids, and its level and power are converted before it goes to
 * ReportManager.clientEventReport as a one-element array.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportManager;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巅峰充值上报
 */
public class JlsyReportMethods {

    private String TAG = JlsyReportMethods.class.getSimpleName();


    @ReportMethod(name = "clientEvent")
    public void PeakPurchaseReport(final Activity activity, String action, String args) throws JSONException {
        Log.i(TAG, "jlsy-clientEvent be invoked - " + args);
        // 准备参数
        JSONObject mJSONObjectArgs = new JSONObject(args);
        String event = mJSONObjectArgs.getString("event");//客户端事件
        // data is read as text only for the log; getString also makes a missing data key throw
        // before the event check, even for events that are later dropped.
        String data = mJSONObjectArgs.getString("data");//事件数据
        Log.i(TAG, "event - " + event);
        Log.i(TAG, "data - " + data);

        // Any other event is logged and nothing is sent.
        if (event.equals("peak_purchase")) {
            JSONObject mJSONObjectData = mJSONObjectArgs.getJSONObject("data");
            JSONArray roleinfoArrays = new JSONArray();
            mJSONObjectData.put("fu_uid", ValroVanReportContext.fu_uid);
            mJSONObjectData.put("ln_uid", ValroVanReportContext.ln_uid);
            mJSONObjectData.put("ouid", ValroVanReportContext.ouid);
            // Same conversion as the base clientEvent: "12" becomes 12 and power becomes a
            // BigInteger.
            mJSONObjectData.put("level", Integer.valueOf(mJSONObjectData.getString("level")));
            mJSONObjectData.put("power", BigInteger.valueOf(mJSONObjectData.getLong("power")));
            Log.i(TAG, "event - " + event);
            Log.i(TAG, "data - " + mJSONObjectData.toString());
            roleinfoArrays.put(mJSONObjectData);
            ReportManager.getInstance().clientEventReport(activity, event, roleinfoArrays);
        }


    }


}
