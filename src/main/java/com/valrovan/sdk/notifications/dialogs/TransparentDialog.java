/*
 * Base AlertDialog that turns its window into a transparent, undimmed, centered overlay before the
 * dialog content is created, and skips showing when there is no window.
 */
package com.valrovan.sdk.notifications.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class TransparentDialog extends AlertDialog {
    
    protected TransparentDialog(Context context) {
        super(context);
    }
    
    /**
     * The window is set up before super.onCreate, so subclasses that call super first, such as the
     * picture popup, build their content into a window that is already prepared.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
    }
    
    protected void onStart() {
        super.onStart();
    }
    
    public void show() {
        if (getWindow() == null) {
            return;
        }
        super.show();
    }
    

    /**
     * Copies the current attributes so that only the fullscreen flag and the gravity change. On
     * API 30 and later the content is also laid out without insets for the system bars.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        
        // 设置透明背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        
        // 移除暗色遮罩层
        window.setDimAmount(0);
        
        // 创建窗口参数
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        
        // 清除全屏标志
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        
        // 设置对话框在屏幕中央
        lp.gravity = Gravity.CENTER;
        
        // 确保窗口不会调整大小来适应系统窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        }
        
        // 应用窗口参数
        window.setAttributes(lp);
    }
}
