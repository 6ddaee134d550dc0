package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valrovan.sdk.common.util2.ResourceUtil;
import com.valrovan.sdk.dto.PicPopupResponse;
import com.valrovan.sdk.util.NetworkImageLoader;

/**
 * Picture popup of the role popup (PicPopupDialogManager), built from a PicPopupResponse: a
 * picture that opens data.url when is_jump is 1, a close button and, unless push_close_type is
 * "0", a "don't remind me" check box.
 */
public class PicPopupDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "PicPopupDialog";

    /**
     * Behaviour code of a jump.
     */
    private static final String CODE_JUMP = "0";

    /**
     * Close type for which the popup shows no check box.
     */
    private static final String CLOSE_TYPE_NO_LABEL = "0";

    public interface BehaviorCallback {
        /**
         * The popup was closed.
         *
         * @param code     the popup's push_close_type
         * @param ruleId   the popup's rule_id
         * @param canClose true when the player ticked the check box
         */
        void close(String code, String ruleId, boolean canClose);

        /**
         * The picture was tapped and its link opened.
         */
        void jump(String code, String ruleId);
    }

    private final Activity activity;
    private final PicPopupResponse response;
    private final BehaviorCallback callback;

    private ImageView pictureView;
    private CheckBox noRemindBox;
    private View closeView;

    public PicPopupDialog(Activity activity, PicPopupResponse response, BehaviorCallback callback) {
        super(activity);
        this.activity = activity;
        this.response = response;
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
        // Back and outside taps are disabled so every close goes through onClick and reports the
        // rule id.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        pictureView = (ImageView) findViewById(ResourceUtil.getIdResId(activity, "ln_pic_popup_img"));
        noRemindBox = (CheckBox) findViewById(ResourceUtil.getIdResId(activity, "ln_pic_popup_checkbox"));
        closeView = findViewById(ResourceUtil.getIdResId(activity, "ln_pic_popup_close"));

        // response.data must be non-null; this line and every click read it unchecked. Calling
        // equals on the constant lets a null push_close_type show the box.
        noRemindBox.setVisibility(CLOSE_TYPE_NO_LABEL.equals(response.data.getPush_close_type()) ? View.GONE : View.VISIBLE);
        pictureView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        loadPicture();
    }

    private void loadPicture() {
        NetworkImageLoader.getInstance(activity).loadImage(response.data.getPic_url(), new NetworkImageLoader.ImageLoadCallback() {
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
            // A tap does nothing, and no callback fires, unless is_jump is exactly 1 and a url is
            // present.
            if (response.data.getIs_jump() != 1 || TextUtils.isEmpty(response.data.getUrl())) {
                return;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.data.getUrl())));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no activity for " + response.data.getUrl());
                return;
            }
            // jump is reported only after startActivity succeeded. The popup stays open after a
            // jump.
            if (callback != null) {
                callback.jump(CODE_JUMP, response.data.getRule_id());
            }
        } else if (v == closeView) {
            dismiss();
            if (callback != null) {
                // Here the code is push_close_type, while jump always sends CODE_JUMP.
                callback.close(response.data.getPush_close_type(), response.data.getRule_id(),
                        noRemindBox.isChecked());
            }
        }
    }
}
