/*
 * Stores failed report events under keys in the report_msg shared-preferences store and replays
 * them later. retryReport reads three stored lists. Each ln_login event is retried asynchronously
 * as a one-element JSON array, one second apart, with a TimerUtil polling it until success or the
 * eighth retry. Fusion login and create-role events are sent again once each. When every ln_login
 * event has finished, setLnLoginReport clears the retrying flag and request_md5 and writes back
 * only the events that gave up. saveReportList and saveReportValue append to a stored list instead
 * of replacing it.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetryUtil {
    private static String TAG = "RetryUtil";

    /**
     * Returns true when the stored request MD5 is empty or differs from result_md5, and false only
     * when the two match.
     */
    public static boolean isSameMd5(String result_md5) {
        if (ValroVanReportContext.request_md5.isEmpty() ||
                ValroVanReportContext.request_md5.equals("") ||
                !ValroVanReportContext.request_md5.equals(result_md5)) {
            return true;
        }
        return false;
    }

    /**
     * Removes the whole stored list under key, not a single entry.
     */
    public static void removeValue(Context context, String key) {
        SPUtil sqUtils = new SPUtil(context, "report_msg");
        sqUtils.removeValue(key);
        Log.i(TAG, "删除存储未成功上报事件-" + key);
    }

    private static void retryLnLoginMethod(Context context, String type, List<String> lnLoginList) throws JSONException {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        // Gathers events that gave up. Every callback shares this list, and whichever callback
        // finishes last writes it back.
        List<String> retryLnLoginList = new ArrayList<>();
        // Counts finished events, whether they succeeded or gave up. With three stored events, the
        // third one to finish calls setLnLoginReport.
        final AtomicInteger finished = new AtomicInteger();
        Log.i(TAG, "缓存重试-获取本地未上报的乐牛登录事件-" + lnLoginList.size() + "/" + lnLoginList.toString());
        for (int i = 0; i < lnLoginList.size(); i++) {
            Log.i(TAG, "缓存重试-获取本地未上报的乐牛登录事件-" + lnLoginList.get(i));
            JSONObject jsonObject = new JSONObject(lnLoginList.get(i));

            JSONArray finalData = new JSONArray("[]");

            finalData.put(jsonObject);

            Log.e(TAG, "缓存重试-lnsdkLogin-" + finalData.toString());

            // The stored string without its outer brackets is what gets saved again if this event
            // gives up.
            String finalName = stripOuterBrackets(lnLoginList.get(i));
            TimerUtil timerUtil = new TimerUtil(context, "lnsdkLogin", finalData);
            timerUtil.setDelay(0L);
            timerUtil.setDelayTime(1000L);
            final int j = i;
            final int size = lnLoginList.size() - 1;

            Log.i(TAG, "缓存重试i-" + j + "/" + size);

            timerUtil.setTimerListener(new TimerListener.OnTimerListener() {
                @Override
                public void onRetrySuccess(int retryCount, int ret) {
                    // A success counts only with ret 0 at retry 8 or earlier. Otherwise the event
                    // gives up only when retryCount is exactly 8. A report above 8 matches neither
                    // branch.
                    if (retryCount <= 8 && ret == 0) {
                        if (timerUtil != null) {
                            timerUtil.cancel();
                        }
                        // The list is written back only once every event has finished.
                        if (finished.incrementAndGet() == lnLoginList.size()) {
                            setLnLoginReport(context, retryLnLoginList);
                        }
                    } else {
                        // Retry 8 is the last one: the timer is cancelled, the event is queued for
                        // storing again, and it counts as finished.
                        if (retryCount == 8) {
                            if (timerUtil != null) {
                                timerUtil.cancel();
                            }
                            retryLnLoginList.add(finalName);
                            if (finished.incrementAndGet() == lnLoginList.size()) {
                                setLnLoginReport(context, retryLnLoginList);
                            }
                        }
                    }
                }

                @Override
                public void onRetryFailure(int retryCount) {
                    // A failed poll at retry 8 ends the event the same way as a non-zero ret at
                    // retry 8 in onRetrySuccess.
                    if (retryCount == 8) {
                        if (timerUtil != null) {
                            timerUtil.cancel();
                        }
                        retryLnLoginList.add(finalName);
                        Log.i(TAG, "缓存重试-添加缓存失败的数据-" + finalName + "/" + retryLnLoginList.size() + "/" + j + "/" + size);
                        if (finished.incrementAndGet() == lnLoginList.size()) {
                            setLnLoginReport(context, retryLnLoginList);
                        }
                    }
                }
            });

            // Sends are staggered. Event i goes out after i * 1000 ms, so the third event (i = 2)
            // is sent after 2 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Log.i(TAG, "缓存重试-" + finalData.toString());
                    ReportManager.getInstance().lnsdkLoginReport(true, context, finalData, new IResponse<BaseResponse>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Pair<Integer, String> error) {
                            // A send error starts the timer's polling and sets the shared
                            // isLnLoginRetrying flag, which setLnLoginReport clears again.
                            Log.e(TAG, "缓存重试-lnsdkLogin-onError-" + error);
                            if (timerUtil != null) {
                                timerUtil.startRecycle();
                            }
                            ValroVanReportContext.isLnLoginRetrying = true;
                        }

                        @Override
                        public void onComplete(BaseResponse result) {
                            Log.e(TAG, "缓存重试-lnsdkLogin-onStart-" + result.ret);
                            // ret 0 on the first send finishes the event without starting the
                            // timer at all.
                            if (result.ret == 0) {
                                if (timerUtil != null) {
                                    timerUtil.cancel();
                                }
                                if (finished.incrementAndGet() == lnLoginList.size()) {
                                    setLnLoginReport(context, retryLnLoginList);
                                }
                            } else {
                                if (timerUtil != null) {
                                    timerUtil.startRecycle();
                                }
                                ValroVanReportContext.isLnLoginRetrying = true;
                            }
                        }
                    });

                }
            }, i * 1000);

        }

    }

    public static void setLnLoginReport(Context context, List<String> retryLnLoginList) {
        // The stored ln_login list is emptied first. saveReportList appends, so only the events
        // that gave up end up stored.
        ValroVanReportContext.isLnLoginRetrying = false;
        ValroVanReportContext.request_md5 = "";
        removeValue(context, "ln_login");
        saveReportList(context, "ln_login", retryLnLoginList);
        Log.e(TAG, "缓存重试-最后一轮轮询-" + retryLnLoginList.size() + "/" + retryLnLoginList.toString());
    }

    /**
     * Throws JSONException if a stored entry is not a JSON object. An ln_login entry throws while
     * its event is being scheduled. A fusion or create-role entry throws after all ln_login
     * retries are scheduled.
     */
    public static void retryReport(Context context) throws JSONException {
        SPUtil sqUtil = new SPUtil(context, "report_msg");
        List<String> lnLoginList = new ArrayList<>();
        List<String> fusionList = new ArrayList<>();
        List<String> clientList = new ArrayList<>();
        lnLoginList = sqUtil.getDataList("ln_login", String.class);
        fusionList = sqUtil.getDataList("fusion_login", String.class);
        clientList = sqUtil.getDataList("create_role", String.class);

        JSONArray jsonArray = new JSONArray();
        // 乐牛登录重试异步加载
        if (lnLoginList.size() > 0) {
            // The ln_login retries run asynchronously, so the fusion and create-role sends below
            // start before those retries finish.
            retryLnLoginMethod(context, "ln_login", lnLoginList);
        }

        // 融合登录重试
        Log.i(TAG, "获取本地未上报的融合登录事件-");
        // Each fusion entry is sent once as a one-element array. This method neither removes nor
        // stores these entries again.
        for (int k = 0; k < fusionList.size(); k++) {
            Log.i(TAG, "获取本地未上报的融合登录事件-" + fusionList.get(k));
            jsonArray = new JSONArray();
            jsonArray.put(new JSONObject(fusionList.get(k)));
            Log.e(TAG, "fusionLogin-" + jsonArray.toString());
            ReportManager.getInstance().fusionLoginReport(context, jsonArray);
        }


        // 创角事件重试
        Log.i(TAG, "获取本地未上报的创角事件-");
        for (int l = 0; l < clientList.size(); l++) {
            Log.i(TAG, "获取本地未上报的创角事件-" + clientList.get(l));
            JSONArray data = new JSONArray().put(new JSONObject(clientList.get(l)));

            Log.e(TAG, "createRole-" + data.toString());
            // Each create-role entry is sent once, with "create_role" as the event type.
            ReportManager.getInstance().clientEventReport(context, "create_role", data);
        }

    }

    //数组的存储
    public static void saveReportList(Context context, String type, List<String> lnLoginList) {
        // Reads the list stored under type, appends all of lnLoginList and writes the combined
        // list back. Existing entries are kept and duplicates are not removed.
        Log.e(TAG, "数组存储-value-" + lnLoginList.toString());
        SPUtil sqUtil = new SPUtil(context, "report_msg");
        List<String> getLnLoginList = new ArrayList<>();
        getLnLoginList = sqUtil.getDataList(type, String.class);
        getLnLoginList.addAll(lnLoginList);
        sqUtil.setDataList(type, getLnLoginList);
        Log.i(TAG, "存储未成功上报事件-" + type + "/" + getLnLoginList.toString());
        Log.i(TAG, "存储未成功上报事件列表-" + getLnLoginList.size());
    }

    //单个的存储
    public static void saveReportValue(Context context, String type, String lnLoginList) {
        // Removes only the outer '[' and ']' pair, keeping any nested JSON arrays.
        String value = stripOuterBrackets(lnLoginList);//去中括号
        Log.e(TAG, "单个存储-value-" + value);
        SPUtil sqUtil = new SPUtil(context, "report_msg");
        List<String> getLnLoginList = new ArrayList<>();
        getLnLoginList = sqUtil.getDataList(type, String.class);
        // Appends a single entry. For example, "[{"a":1}]" is stored as "{"a":1}", which
        // retryReport can later parse with new JSONObject and wrap in a fresh array.
        getLnLoginList.add(value);
        sqUtil.setDataList(type, getLnLoginList);
        Log.i(TAG, "存储未成功上报事件-" + type + "/" + value);
        Log.i(TAG, "存储未成功上报事件列表-" + getLnLoginList.size());
    }

    private boolean isSuccess = false;

    /**
     * Trims whitespace first and strips only when both ends are brackets. " [1] " becomes "1",
     * while "[1" is returned trimmed but otherwise unchanged.
     */
    private static String stripOuterBrackets(String s) {
        String t = s.trim();
        if (t.startsWith("[") && t.endsWith("]")) {
            t = t.substring(1, t.length() - 1);
        }
        return t;
    }


}
