/*
 * Builds a horizontal row of text tabs from a list of labels, with one-pixel black dividers
 * between them, and keeps one tab highlighted at a time. setTabs rebuilds the whole row and then
 * selects the first tab. Every click goes through selectTab, which restores the previous tab's
 * plain look, styles the new one and notifies the listener. Each tab's label is kept in a map
 * keyed by its view, so the current label can be read back. A listener set after setTabs does not
 * hear about the initial first-tab selection.
 */
package com.valrovan.sdk.tracecheck.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.tracecheck.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomTabLayout extends LinearLayout {
    /**
     * Holds only the tab views, not the dividers, so index 0 is the first tab even though the
     * child views alternate between tab and divider.
     */
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Maps each tab view back to the label it was built from; getCurrentTabType reads it.
     */
    private final Map<TextView, String> tabTypes = new HashMap<>();
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Stays null until setTabs is called with a non-empty list.
     */
    private TextView currentTab;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
    }

    public void setTabs(List<String> tabs) {
        // currentTab is not reset here. With an empty list it keeps the old view, and
        // getCurrentTabType then returns null because the map has been cleared.
        removeAllViews();
        tabViews.clear();
        tabTypes.clear();

        for (int i = 0; i < tabs.size(); i++) {
            String tabType = tabs.get(i);
            TextView tabView = new TextView(getContext());
            tabView.setText(tabType);
            tabView.setTextSize(12);
            tabView.setTextColor(Color.BLACK); // 默认字体色
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabView.setGravity(Gravity.CENTER);
            tabView.setBackgroundColor(Color.TRANSPARENT); // 默认背景为透明
            // Each tab takes its text width, and weight 1 then splits the leftover width equally
            // among the tabs.
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT,
                    1);
            tabView.setLayoutParams(params);
            // The lambda captures this tab's own view and label, so each click selects the tab
            // that was clicked.
            tabView.setOnClickListener(v -> selectTab(tabView, tabType));

            tabViews.add(tabView);
            tabTypes.put(tabView, tabType);
            addView(tabView);

            // Adds a divider only between tabs: 3 tabs give 2 dividers, 5 child views in all.
            if (i < tabs.size() - 1) {
                View divider = new View(getContext());
                divider.setLayoutParams(new LayoutParams(
                        1,
                        LayoutParams.MATCH_PARENT));
                divider.setBackgroundColor(Color.BLACK);
                addView(divider);
            }
        }

        if (!tabViews.isEmpty()) {
            // Selecting the first tab also calls the listener, if one is already set.
            selectTab(tabViews.get(0), tabs.get(0));
        }
    }

    private void selectTab(TextView tabView, String tabType) {
        // Resets the previous tab to the default look before the new tab is styled.
        if (currentTab != null) {
            currentTab.setBackgroundColor(Color.TRANSPARENT);
            currentTab.setTextColor(Color.BLACK);
        }
        currentTab = tabView;
        // Looks up the selected-tab background by resource name on every selection.
        currentTab.setBackground(ResourceUtil.getDrawable(getContext(), "ln_tracecheck_button_background"));
        currentTab.setTextColor(Color.WHITE);

        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(tabView, tabType);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TextView tabView, String tabType);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public TextView getCurrentTab() {
        return currentTab;
    }

    public String getCurrentTabType() {
        // Returns null when no tab has been selected.
        return tabTypes.get(currentTab);
    }
}
