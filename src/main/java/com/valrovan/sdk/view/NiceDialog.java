package com.valrovan.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Small dialog built by chained setters: a layout, a window background and a width as a share of
 * the screen. Views are looked up and wired in DialogViewListener.bindViewListener, which runs
 * once the layout is in place.
 */
public class NiceDialog extends Dialog {

    private int layoutRes;
    private int backgroundRes;
    private float screenWidthPercent;
    private boolean cancel = true;
    private DialogViewListener dialogViewListener;

    public NiceDialog(Context context) {
        super(context);
    }

    /**
     * Width as a share of the screen width, e.g. 0.6f; 0 or less keeps the layout's own width.
     */
    public NiceDialog setScreenWidthPercent(float percent) {
        // All setters are read in onCreate, which runs once, so changes made after the first
        // show() have no effect.
        this.screenWidthPercent = percent;
        return this;
    }

    public NiceDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public NiceDialog setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * Whether Back and a tap outside close the dialog.
     */
    public NiceDialog setCancel(boolean cancel) {
        this.cancel = cancel;
        return this;
    }

    public NiceDialog setDialogViewListener(DialogViewListener listener) {
        this.dialogViewListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; after the content is set it throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // layoutRes has no default; a dialog shown without setLayoutRes passes 0 here and fails.
        setContentView(layoutRes);
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);

        Window window = getWindow();
        if (window != null) {
            // 0 keeps the theme's window background.
            if (backgroundRes != 0) {
                window.setBackgroundDrawableResource(backgroundRes);
            }
            if (screenWidthPercent > 0) {
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                WindowManager.LayoutParams params = window.getAttributes();
                // For example, 0.6f on a 1080-pixel-wide screen gives 648 pixels; the cast drops
                // any fraction.
                params.width = (int) (metrics.widthPixels * screenWidthPercent);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
        // This runs last, so the listener finds the layout's views and the window settings already
        // in place.
        if (dialogViewListener != null) {
            dialogViewListener.bindViewListener(this);
        }
    }

    public interface DialogViewListener {
        void bindViewListener(NiceDialog dialog);
    }
}
