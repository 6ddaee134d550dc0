/*
 * Shows stored trace records in a full-screen list split by log type, with a detail pane, copy to
 * clipboard, per-type delete and close. onCreate resolves every view and resource by name through
 * ResourceUtil, opens a TraceInfoStore, builds the tabs and loads the list for the current tab.
 * The AF tab is added only when the launch intent marks the launch as oversea. Tapping a row fills
 * the detail pane and sets selectedInfo, which copy reads; switching tabs, deleting or closing the
 * pane hides it and clears the selection.
 */
package com.valrovan.sdk.tracecheck.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.tracecheck.adapter.LogListAdapter;
import com.valrovan.sdk.tracecheck.model.LogEntry;
import com.valrovan.sdk.tracecheck.model.LogType;
import com.valrovan.sdk.tracecheck.store.TraceInfoStore;
import com.valrovan.sdk.tracecheck.ui.view.CustomTabLayout;
import com.valrovan.sdk.tracecheck.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LNTraceCheckResultActivity extends Activity {


    private ListView listView;

    private ImageView closeButton;
    private ScrollView detailScroll;
    private TextView detailTitle;
    private TextView detailContent;

    private TraceInfoStore traceStore;

    /**
     * Intent extra read in onCreate; a missing extra counts as false.
     */
    private static final String KEY_OVERSEA = "OVERSEA";

    /**
     * The entry shown in the detail pane; it is null whenever the pane is hidden, and copy then
     * shows a prompt instead.
     */
    private LogEntry selectedInfo;

    /**
     * Builds the copy text as a JSON object; the time is formatted as a date string in the
     * device's default time zone and locale, and the detail goes under the key info.
     */
    private String toJson(LogEntry info) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeStr = formatter.format(new Date(info.getTime()));
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", info.getType());
            obj.put("method", info.getMethod());
            obj.put("info", info.getDetail());
            obj.put("time", timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private void copyToClipboard(LogEntry info) {
        String copyString = toJson(info);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The entry's type becomes the clip label, and the JSON text is the clip content.
            ClipData clip = ClipData.newPlainText(info.getType(), copyString);
            clipboard.setPrimaryClip(clip);
        } else {
            // 剪贴板不可用
            Toast.makeText(this, "Failed to copy TraceInfo", Toast.LENGTH_SHORT).show();
        }
    }

    private String formatDetail(LogEntry info) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // 读取各字段的标签文字
        String logTypeStr = ResourceUtil.getString(this, "ln_trackcheck_string_log_type");
        String logMethodStr = ResourceUtil.getString(this, "ln_trackcheck_string_log_method");
        String logDescStr = ResourceUtil.getString(this, "ln_trackcheck_string_log_desc");
        String logTimeStr = ResourceUtil.getString(this, "ln_trackcheck_string_log_time");


        // The labels are joined into the format string itself, so a label must not contain a
        // percent sign or it is read as a format specifier.
        return String.format(Locale.getDefault(),
                logTypeStr +"%s\n" +
                        logMethodStr +"%s\n" +
                        logDescStr +"%s\n" +
                        logTimeStr +"%s",
                info.getType(),
                info.getMethod(),
                info.getDetail(),
                formatter.format(new Date(info.getTime()))
        );
    }

    private void hideDetail(){
        detailScroll.setVisibility(View.GONE);
        selectedInfo = null;
    }

    /**
     * Holds the current tab type that the delete action and the first load read.
     */
    private CustomTabLayout tabLayout;

    public static void start(Context context, boolean oversea){
        Intent intent = new Intent(context, LNTraceCheckResultActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_OVERSEA, oversea);
        context.startActivity(intent);
    }

    private void loadList(String type) {
        // A null type loads every record, any other value only that type; each load sets a fresh
        // adapter in place of the old one.
        List<LogEntry> infoList = type != null ? traceStore.queryByType(type) : traceStore.queryAll();
        LogListAdapter adapter = new LogListAdapter(this, infoList);
        listView.setAdapter(adapter);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置沉浸式窗口
        super.onCreate(savedInstanceState);
        // The decor flags hide both bars, and IMMERSIVE_STICKY lets a swipe reveal them briefly;
        // onWindowFocusChanged applies the same flags again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        getWindow().setBackgroundDrawable(ResourceUtil.getDrawable(this, "ln_tracecheck_window_background"));
        // The layout and every view id are found by name at run time, so renaming a resource
        // without updating these strings breaks the lookup.
        setContentView(ResourceUtil.getResourceId(this, "layout", "ln_tracecheck_activity_result"));
        listView = (ListView) this.findViewById(ResourceUtil.getResourceId(this, "id", "ln_tracecheck_lv"));
        detailScroll = findViewById(ResourceUtil.getResourceId(this, "id", "ln_tracecheck_detail_scrollview"));
        detailTitle = findViewById(ResourceUtil.getResourceId(this, "id", "ln_tracecheck_detail_title"));
        detailContent = findViewById(ResourceUtil.getResourceId(this, "id","ln_tracecheck_detail_content") );
        closeButton = findViewById(ResourceUtil.getResourceId(this, "id","ln_tracecheck_iv_close_detail"));
        traceStore = new TraceInfoStore(this);

        boolean isOversea = getIntent().getBooleanExtra(KEY_OVERSEA, false);


        View headerContainer = findViewById(ResourceUtil.getResourceId(this, "id", "ln_tracecheck_header_container"));
        tabLayout = headerContainer.findViewById(ResourceUtil.getResourceId(this, "id","ln_tracecheck_tab_layout"));

        // Tab order is the SDK log, then the AF log only for oversea launches, then the stat SDK
        // log.
        List<String> tabs = new ArrayList<>();
        tabs.add(LogType.SDK_LOG.getLabel());
        if(isOversea) {
            tabs.add(LogType.AF_LOG.getLabel());
        }
        tabs.add(LogType.STAT_SDK_LOG.getLabel());

        tabLayout.setTabs(tabs);
        // Hides the detail before reloading, so no entry from the previous tab stays selected.
        tabLayout.setOnTabSelectedListener((tabView, type) -> {
            hideDetail();
            loadList(type);
        });

        LinearLayout copyLayout = headerContainer.findViewById(ResourceUtil.getResourceId(this, "id", "ln_tracecheck_ll_copy"));
        LinearLayout deleteLayout = headerContainer.findViewById(ResourceUtil.getResourceId(this, "id", "ln_tracecheck_ll_clear"));
        LinearLayout closeLayout = headerContainer.findViewById(ResourceUtil.getResourceId(this, "id", "ln_tracecheck_ll_close"));

        copyLayout.setOnClickListener((v) -> {
            // Copies only while a row is selected; otherwise the user is asked to pick one.
            if( selectedInfo != null){

                Toast.makeText(this,
                        ResourceUtil.getString(this,"ln_tracecheck_copy_to_clipboard"),
                        Toast.LENGTH_SHORT).show();
                copyToClipboard(selectedInfo);
            } else {
                Toast.makeText(this,
                        ResourceUtil.getString(this, "ln_tracecheck_string_select_one_log_please"),
                        Toast.LENGTH_SHORT)
                        .show();
            }

        });


        deleteLayout.setOnClickListener((v)->{
            // Deletes only the current tab's type and reloads that tab; records of other types
            // stay.
            traceStore.deleteByType(tabLayout.getCurrentTabType());
            loadList(tabLayout.getCurrentTabType());
            hideDetail();
        });

        closeLayout.setOnClickListener((v)->{
            this.finish();
        });

        closeButton.setOnClickListener((v)->{
            hideDetail();
        });


        // The first load uses whatever tab CustomTabLayout reports as current after setTabs.
        loadList(tabLayout.getCurrentTabType());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter's item at the tapped position is cast to LogEntry and becomes the
            // selection that copy uses.
            LogEntry info = (LogEntry) parent.getItemAtPosition(position);
            selectedInfo = info;
            detailTitle.setText(ResourceUtil.getString(this, "ln_trackcheck_string_log_detail"));
            detailContent.setText(formatDetail(info));
            detailScroll.setVisibility(View.VISIBLE);

        });
    }

    @Override
    protected void onDestroy() {
        // traceStore is still null if onCreate stopped before creating it.
        if(traceStore != null){
            traceStore.close();
        }
        super.onDestroy();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs, the notification shade or another app, which may have
        // revealed the bars, so the immersive flags are set again.
        if (hasFocus) {
            // 重新获得焦点时恢复沉浸式设置
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
}
