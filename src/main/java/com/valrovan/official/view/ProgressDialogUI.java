/*
 * Builds a centered, untitled loading dialog with a transparent background. The constructor
 * prepares the window and then calls initProgress, which inflates the progress layout and fills
 * its text view with the loading string. Both the layout and the string are looked up by name
 * through ResourcesUtil. The show override brackets the normal show with a not-focusable flag
 * around hiding the system bars.
 */
package com.valrovan.official.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.sdk.notifications.util.WindowUtil;

/**
 * 加载中进度对话框
 */
public class ProgressDialogUI extends Dialog {

    public ProgressDialogUI(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must run before initProgress calls setContentView, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        initProgress(context);
    }

    /**
     * 初始化加载视图及提示文字
     */
    public void initProgress(Context context) {
        View contentView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourcesUtil.get().getLayout("lnsdk_progress_layout"), null);
        this.setContentView(contentView);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false); //是否点击屏幕外面关闭对话框
        // Can only succeed after setContentView above; before that, the dialog has no view to
        // search.
        TextView textLoading = (TextView) findViewById(ResourcesUtil.get().getId("lnsdk_progress_txt"));

        String message = ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_loading"));
        textLoading.setText(message);
    }

    /**
     * 显示前暂时禁止窗口获取焦点，隐藏系统栏后再恢复
     */
    @Override
    public void show() {
        // Both arguments are the same flag, so only FLAG_NOT_FOCUSABLE is switched on and other
        // window flags are untouched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        WindowUtil.hideSystemBars(getWindow());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
