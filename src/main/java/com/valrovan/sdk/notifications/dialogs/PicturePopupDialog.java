/*
 * Shows a non-cancelable popup with a remotely loaded picture, an optional "don't show" checkbox
 * and a close button, and reports what the user does through PicturePopupListener. A
 * PicturePopupBuilder collects the settings, and build() hands the builder to the constructor,
 * which copies its values into fields. onCreate inflates the views, sizes the picture from the
 * screen metrics and then fires onShown. Tapping the picture may fire onAction, and the close
 * button fires onDismiss, followed by onConfirm unless that is suppressed. The checked flag is the
 * state shared between those steps: a picture tap sets it and onConfirm reports it later.
 */
package com.valrovan.sdk.notifications.dialogs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.util.ResourceUtil;
import com.valrovan.sdk.notifications.image.ImageLoader;

public class PicturePopupDialog extends TransparentDialog implements View.OnClickListener {

    private CheckBox dontShowCheckBox;
    private ImageView closeButton;

    /**
     * Becomes true once a picture tap has delivered onAction, is passed to onConfirm as its
     * checked argument, and is never reset.
     */
    private boolean checked = false;

    private boolean hideCheckbox;
    private String checkboxText;
    private String pictureUrl;
    private ImageView pictureView;

    private String actionData;
    private int actionIndex;

    private String actionUrl;

    private boolean actionEnabled;

    private final PicturePopupListener listener;

    public PicturePopupDialog(PicturePopupBuilder builder) {
        super(builder.context);
        this.checkboxText = builder.checkboxText;
        this.pictureUrl = builder.pictureUrl;
        this.actionData = builder.actionData;
        this.actionIndex = builder.actionIndex;
        this.actionUrl = builder.actionUrl;
        this.listener = builder.listener;
        this.actionEnabled = builder.actionEnabled;
        this.hideCheckbox = builder.hideCheckbox;

    }

    /**
     * Runs from the close button. dismiss() runs first, so listeners receive onDismiss before
     * onConfirm. When the picture is tappable but the checkbox is hidden, onConfirm is skipped.
     * Otherwise it reports the action URL, the index, whether an action fired and the checkbox
     * state, which is read even when the box is hidden.
     */
    private void confirmAndDismiss(){
        dismiss();
        if (actionEnabled && hideCheckbox) { // 可被点击，但是用户不可选 不回调confirm
            return;
        }
        if (listener != null) {
            listener.onConfirm(actionUrl, actionIndex, checked, dontShowCheckBox.isChecked());
        }
    }

    /**
     * Layout and view ids are resolved by name at runtime through ResourceUtil. The picture view
     * is looked up before adjustPictureSize and the image load, because both of them operate on
     * it.
     */
    private void initViews() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "ln_notifications_dialog_picture_popup"));
        pictureView = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_iv_picture"));
        pictureView.setOnClickListener(this);
        adjustPictureSize();

        ImageLoader.getInstance(getContext()).display(getContext(),pictureUrl, pictureView);
        dontShowCheckBox = findViewById(ResourceUtil.getResourceId(getContext(),
                ResourceUtil.ResourceType.ID, "ln_notifications_cb_dont_show_today"));

        // A hidden checkbox uses GONE, so it takes no space in the layout; only the visible case
        // sets its label.
        if (hideCheckbox) {
            dontShowCheckBox.setVisibility(View.GONE);
        }else {
            dontShowCheckBox.setText(checkboxText);
            dontShowCheckBox.setVisibility(View.VISIBLE);
        }
        closeButton = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_iv_close"));
        closeButton.setOnClickListener(this);
    }

    /**
     * Cancels any pending image load for the picture view before notifying and closing. onDismiss
     * fires on every call, including the call made from confirmAndDismiss.
     */
    @Override
    public void dismiss() {
        ImageLoader.getInstance(getContext()).cancelRequest(pictureView);
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * Views are matched by id. A picture tap reports onAction only when a listener, action data
     * and the enabled flag are all present, and it leaves the dialog open while recording checked
     * for a later onConfirm.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == closeButton.getId()){
            confirmAndDismiss();
        } else if (v.getId() == pictureView.getId()) {
            if (listener != null && actionData != null && actionEnabled) {
                checked = true;
                listener.onAction(actionIndex, actionData);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so the close button is the only
        // way to leave it that is shown here.
        setCancelable(false);
        initViews();
        // onShown fires after the views exist, so by then the image load has already been
        // requested.
        if(listener != null){
            listener.onShown(actionIndex);
        }
    }

    /**
     * Sizes the picture to a 9:16 shape. In portrait the width is two thirds of the screen width
     * and the height is the width times 1280/720. In landscape the height is two thirds of the
     * screen height and the width is the height times 1280/720. For example, a 1080x1920 screen
     * gives 720x1280, and a 1920x1080 screen gives 1280x720.
     */
    private void adjustPictureSize(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getWindow() != null) {
            // getRealMetrics, available from API 17, measures the full display including system
            // bar areas, and older versions fall back to getMetrics. Without a window the metrics
            // keep their zero defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Equal width and height count as portrait.
        boolean isLandscape = screenWidth > screenHeight;

        int calculatedWidth;
        int calculatedHeight;
        if (isLandscape) {
            // 横屏模式，以高度为基准
            // 计算实际高度
           float factor = 720 * 1.0f / 1080;
           calculatedHeight = (int) (screenHeight * factor);
           // 计算实际宽度
           factor = 1280 * 1.0f / 720;
           calculatedWidth = (int) (calculatedHeight * factor);

           if (calculatedHeight > screenHeight) {
               calculatedHeight = screenHeight;
           }
        } else {
            // 竖屏模式，以宽度为基准
            // 计算实际宽度
            float factor = 720 * 1.0f / 1080;
            calculatedWidth = (int) (screenWidth * factor);
            // 计算实际高度
            factor = 720 * 1.0f / 1280;
            calculatedHeight = (int) (calculatedWidth / factor);

            if (calculatedWidth > screenWidth) {
                calculatedWidth = screenWidth;
            }

        }
        Logger.info("calculatedWidth:" + calculatedWidth + ",calculatedHeight:" + calculatedHeight);
        Logger.info("real webview ratio:" + calculatedWidth * 1.0f / calculatedHeight);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(calculatedWidth, calculatedHeight);
        pictureView.setLayoutParams(layoutParams);
    }

    /**
     * Collects popup settings, and any value left unset stays false, zero or null. Each setter
     * returns the builder for chaining, and every build() call creates a new dialog from the
     * current values.
     */
    public static class PicturePopupBuilder {
        private final Context context;
        private String checkboxText;

        private String pictureUrl;

        private boolean hideCheckbox;

        private String actionData;

        private int actionIndex;
        private String actionUrl;
        private PicturePopupListener listener;
        private boolean actionEnabled;

        public PicturePopupBuilder(Context context) {
            this.context = context;
        }

        public PicturePopupDialog build(){
            return new PicturePopupDialog(this);
        }

        public PicturePopupBuilder setHideCheckbox(boolean hideCheckbox) {
            this.hideCheckbox = hideCheckbox;
            return this;
        }

        public PicturePopupBuilder setActionEnabled(boolean actionEnabled) {
            this.actionEnabled = actionEnabled;
            return this;
        }

        public PicturePopupBuilder setCheckboxText(String checkboxText) {
            this.checkboxText = checkboxText;
            return this;
        }

        public PicturePopupBuilder setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
            return this;
        }

        public PicturePopupBuilder setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public PicturePopupBuilder setActionData(String actionData) {
            this.actionData = actionData;
            return this;
        }

        public PicturePopupBuilder setListener(PicturePopupListener listener) {
            this.listener = listener;
            return this;
        }

        public PicturePopupBuilder setActionIndex(int actionIndex) {
            this.actionIndex = actionIndex;
            return this;
        }
    }

    /**
     * Callback order: onShown from onCreate, onAction on each qualifying picture tap, then
     * onDismiss and possibly onConfirm when the close button is pressed.
     */
    public interface PicturePopupListener {
        void onConfirm(String actionUrl, int actionIndex, boolean checked, boolean dontShowAgain);
        void onAction(int actionIndex, String actionData);
        void onShown(int actionIndex);
        void onDismiss();
    }


}
