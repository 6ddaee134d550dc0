/*
 * Shows a popup made of a background image, a content image, a message and an action image, with
 * settings gathered by the nested builder and copied into fields when the dialog is constructed.
 * Views are looked up and filled only in onCreate, so the layout and image loads happen when the
 * dialog is first shown. Tapping the close image dismisses at once. Tapping the action image, or
 * the background, content or message when they were made clickable, dismisses half a second later
 * and then passes the stored URL and data to the listener. Every dismissal cancels pending delayed
 * work and image requests and reports onDismiss.
 */
package com.valrovan.sdk.notifications.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovan.sdk.notifications.util.ResourceUtil;
import com.valrovan.sdk.notifications.image.ImageLoader;

public class NativePopupDialog extends TransparentDialog implements View.OnClickListener {

    private final NativePopupListener listener;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog; that thread must have a looper.
     */
    private final Handler handler;
    private ImageView closeButton;
    private ImageView actionView;
    private ImageView backgroundView;
    private TextView messageView;
    private ImageView contentView;

    private String actionUrl;
    private String actionData;

    private final boolean cancelable;
    private Object backgroundImage;
    private Object contentImage;
    private String message;
    private Object actionImage;

    /**
     * These flags only decide whether the view gets this dialog as its click listener; the close
     * and action images are always wired.
     */
    private final boolean backgroundClickable;
    private final boolean contentClickable;
    private final boolean messageClickable;

    public NativePopupDialog(NativePopupBuilder builder) {
        super(builder.context);
        this.backgroundImage = builder.backgroundImage;
        this.contentImage = builder.contentImage;
        this.message = builder.message;
        this.actionImage = builder.actionImage;
        this.cancelable = builder.cancelable;
        this.listener = builder.listener;
        handler = new Handler();
        this.backgroundClickable = builder.backgroundClickable;
        this.contentClickable = builder.contentClickable;
        this.messageClickable = builder.messageClickable;
        this.actionUrl = builder.actionUrl;
        this.actionData = builder.actionData;
    }

    /**
     * The 500 ms runnable calls dismiss first, so the listener gets onDismiss before onAction.
     * Because dismiss clears every queued callback, several quick taps post several runnables but
     * only the first one runs, so onAction fires once.
     */
    private void dismissWithDelay(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onAction(actionUrl, actionData);
                }
            }
        }, 500);
    }

    /**
     * Resources are resolved by name at run time, so the layout and drawables with these names
     * must be packaged with the app.
     */
    private void initViews(){
        setContentView(ResourceUtil.getLayoutId(getContext(), "ln_notifications_dialog_native_popup"));
        backgroundView = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_iv_background"));
        if (backgroundClickable) {
            backgroundView.setOnClickListener(this);
        }
        // The image source is an Object, so the empty check only matches an empty String; any
        // other non-null value goes to the loader as it is, and null or "" falls back to the
        // packaged drawable.
        if (backgroundImage != null && !backgroundImage.equals("")) {
            ImageLoader.getInstance(getContext()).display(getContext(), backgroundImage, backgroundView);
        }else {
            int backgroundImageId = ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.DRAWABLE,
                    "ln_notifications_image_native_dialog_background");
            ImageLoader.getInstance(getContext()).display(getContext(),backgroundImageId,backgroundView);
        }

        closeButton = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_iv_close"));
        closeButton.setOnClickListener(this);
        messageView = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_tv_message"));
        messageView.setText(message);
        if (messageClickable) {
            messageView.setOnClickListener(this);
        }
        contentView = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_iv_content"));
        if (contentClickable) {
            contentView.setOnClickListener(this);
        }
        if (contentImage != null && !contentImage.equals("")) {
            ImageLoader.getInstance(getContext()).display(getContext(), contentImage, contentView);
        } else {
            int contentImageId = ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.DRAWABLE,
                    "ln_notifications_image_native_dialog_content");
            ImageLoader.getInstance(getContext()).display(getContext(),contentImageId,contentView);
        }

        actionView = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_iv_action"));
        if (actionImage != null && !actionImage.equals("")) {
            ImageLoader.getInstance(getContext()).display(getContext(), actionImage, actionView);
        }else {
            int actionImageId = ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.DRAWABLE,
                    "ln_notifications_image_native_dialog_action");
            ImageLoader.getInstance(getContext()).display(getContext(),actionImageId,actionView);
        }

        // The action image takes clicks regardless of the builder flags.
        actionView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Clearing the queue first means a manual close cancels a pending action: tap the action
        // image, then the close image within 500 ms, and only onDismiss is reported, never
        // onAction.
        handler.removeCallbacksAndMessages(null);
        // Cancelling the loads stops late image results from being applied to views of a dialog
        // that is going away.
        ImageLoader.getInstance(getContext()).cancelRequest(backgroundView);
        ImageLoader.getInstance(getContext()).cancelRequest(actionView);
        ImageLoader.getInstance(getContext()).cancelRequest(contentView);
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Matching is by view id, so the five layout ids must be distinct for each tap to reach
        // the right branch.
        if(v.getId() == closeButton.getId()){
            dismiss();
        }else if(v.getId() == actionView.getId()){
            dismissWithDelay();
        } else if (v.getId() == backgroundView.getId()){
            dismissWithDelay();
        } else if (v.getId() == contentView.getId()){
            dismissWithDelay();
        } else if (v.getId() == messageView.getId()){
            dismissWithDelay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the builder's setting, which is true unless changed, so back and outside taps
        // close the dialog by default.
        setCancelable(cancelable);
        initViews();
    }

    /**
     * Every setter returns the same builder for chaining. Unset images stay null and fall back to
     * packaged drawables; the background, content and message start out not clickable.
     */
    public static class NativePopupBuilder {
        private Object backgroundImage;

        private Object contentImage;

        private String message;

        private Object actionImage;

        private boolean cancelable = true;

        private boolean backgroundClickable = false;

        private boolean contentClickable = false;

        private boolean messageClickable = false;

        private final Context context;
        private String actionUrl;
        private String actionData;
        private NativePopupListener listener;

        public NativePopupBuilder(Context context) {
            this.context = context;
        }

        public NativePopupDialog build(){
            return new NativePopupDialog(this);
        }

        public NativePopupBuilder setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
            return this;
        }

        public NativePopupBuilder setActionImage(Object actionImage) {
            this.actionImage = actionImage;
            return this;
        }

        public NativePopupBuilder setBackgroundImage(Object backgroundImage) {
            this.backgroundImage = backgroundImage;
            return this;
        }

        public NativePopupBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public NativePopupBuilder setBackgroundClickable(boolean backgroundClickable) {
            this.backgroundClickable = backgroundClickable;
            return this;
        }

        public NativePopupBuilder setContentClickable(boolean contentClickable) {
            this.contentClickable = contentClickable;
            return this;
        }

        public NativePopupBuilder setMessageClickable(boolean messageClickable) {
            this.messageClickable = messageClickable;
            return this;
        }

        public NativePopupBuilder setContentImage(Object contentImage) {
            this.contentImage = contentImage;
            return this;
        }

        public NativePopupBuilder setMessage(String message) {
            this.message = message;
            return this;
        }


        public NativePopupBuilder setListener(NativePopupListener listener) {
            this.listener = listener;
            return this;
        }

        public NativePopupBuilder setActionData(String actionData) {
            this.actionData = actionData;
            return this;
        }
    }

    /**
     * onDismiss is reported for every dismissal; onAction comes only after a delayed dismissal,
     * right after that onDismiss.
     */
    public interface  NativePopupListener {
        void onDismiss();
        void onAction(String url, String data);
    }
}
