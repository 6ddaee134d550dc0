package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valrovan.sdk.common.util2.ResourceUtil;
import com.valrovan.sdk.util.NetworkImageLoader;

/**
 * Picture popup of the popup list (PicPopupManager): a picture, a close button and, unless the
 * close type is "0", a "don't remind me" check box. It never closes by itself; the caller is told
 * about picture taps and about the close.
 */
public class PicPopup extends Dialog implements View.OnClickListener {

    private static final String TAG = "PicPopup";

    /**
     * Close type for which the popup shows no check box.
     */
    private static final String CLOSE_TYPE_NO_LABEL = "0";

    public interface BehaviorCallback {
        /**
         * The picture was tapped.
         */
        void click();

        /**
         * The popup was closed.
         *
         * @param noLabel  true when no check box was shown
         * @param canClose true when the player ticked the check box
         */
        void close(boolean noLabel, boolean canClose);
    }

    private final Activity activity;
    private final String pushCloseType;
    private final String picUrl;
    private final BehaviorCallback callback;

    private ImageView pictureView;
    private CheckBox noRemindBox;
    private View closeView;

    public PicPopup(Activity activity, String pushCloseType, String picUrl, BehaviorCallback callback) {
        super(activity);
        this.activity = activity;
        this.pushCloseType = pushCloseType;
        this.picUrl = picUrl;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(ResourceUtil.getLayoutId(activity, "ln_pic_popup_layout"));
        // Back and outside taps are disabled so every close goes through onClick and reaches
        // callback.close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        pictureView = (ImageView) findViewById(ResourceUtil.getIdResId(activity, "ln_pic_popup_img"));
        noRemindBox = (CheckBox) findViewById(ResourceUtil.getIdResId(activity, "ln_pic_popup_checkbox"));
        closeView = findViewById(ResourceUtil.getIdResId(activity, "ln_pic_popup_close"));

        // With GONE the hidden box takes no room in the layout.
        noRemindBox.setVisibility(isNoLabel() ? View.GONE : View.VISIBLE);
        pictureView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        loadPicture();
    }

    private boolean isNoLabel() {
        // Calling equals on the constant means a null close type shows the box instead of
        // throwing.
        return CLOSE_TYPE_NO_LABEL.equals(pushCloseType);
    }

    private void loadPicture() {
        NetworkImageLoader.getInstance(activity).loadImage(picUrl, new NetworkImageLoader.ImageLoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Bitmap bitmap, Movie gifMovie, boolean isGif) {
                // A GIF shows no picture here; only still images are drawn.
                if (bitmap != null) {
                    pictureView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(String error) {
                // A failed load is only logged; the popup stays up with an empty picture and can
                // still be closed.
                Log.e(TAG, "picture load failed: " + error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == pictureView) {
            if (callback != null) {
                // A tap does not dismiss the popup; the caller decides what follows.
                callback.click();
            }
        } else if (v == closeView) {
            // The popup is dismissed before the callback, so it is already gone when the caller
            // acts on the close.
            dismiss();
            if (callback != null) {
                // The box is read after dismiss(); the dialog is only hidden, so its views keep
                // their state.
                callback.close(isNoLabel(), noRemindBox.isChecked());
            }
        }
    }
}
