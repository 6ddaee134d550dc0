/*
 * Turns a list of LogEntry into rows inflated from ln_tracecheck_layout_list_item, each showing
 * one line of time, method and detail. Layout and view ids are looked up by name through
 * ResourceUtil on every getView call.
 */
package com.valrovan.sdk.tracecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovan.sdk.tracecheck.model.LogEntry;
import com.valrovan.sdk.tracecheck.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogListAdapter extends ArrayAdapter<LogEntry> {

    private final Context context;
    /**
     * The same list is handed to the ArrayAdapter superclass; getView reads rows from it directly
     * by position.
     */
    private final List<LogEntry> entries;

    public LogListAdapter(Context context,List<LogEntry> entries) {
        // Resource 0 is passed because getView inflates its own layout and never uses the
        // superclass's default row view.
        super(context, 0, entries);
        this.context = context;
        this.entries = entries;
    }

    /**
     * 格式化日志条目为 "时间(yyyy-MM-dd HH:mm:ss) 方法 详情"
     * @param logEntry logEntry
     * @return String
     */
    private String formatEntry(LogEntry logEntry) {
        // A new formatter is built for each row, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return String.format(Locale.getDefault(),"%s %s %s",dateFormat.format(new Date(logEntry.getTime())),logEntry.getMethod(),logEntry.getDetail());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogEntry entry = entries.get(position);
        // A recycled row is reused as it is and only a new row is inflated; the text is set again
        // either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "ln_tracecheck_layout_list_item"), parent, false);
        }
        TextView tvInfo = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "ln_tracecheck_tv_info"));
        tvInfo.setText(formatEntry(entry));
        return convertView;
    }
}
