/*
 * Shows a web page in a non-cancelable dialog whose size is scaled from a design width and height
 * given relative to a design full width and height. The data string is appended to the URL as a
 * Base64 then URL-encoded "data" parameter, and the same encoded form is also handed back to the
 * page through a JavaScript bridge exposed as "valrovanJS" with "action" and "getData" handlers.
 * The web view and close button stay hidden until a page finishes loading. An "action" call from
 * the page dismisses the dialog on the main thread and then passes the callback payload and raw
 * data to the listener. Every dismissal destroys the web view and reports onDismiss.
 */
package com.valrovan.sdk.notifications.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrovan.sdk.notifications.util.Base64Codec;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.util.ResourceUtil;
import com.valrovan.sdk.notifications.jsbridge.JsBridge;
import com.valrovan.sdk.notifications.webview.bridge.ActionHandler;
import com.valrovan.sdk.notifications.webview.bridge.GetDataHandler;

import java.net.URLEncoder;

public class WebPopupDialog extends TransparentDialog implements View.OnClickListener{

    /**
     * Reference sizes against which width and height are given. Only fullHeight is used in
     * landscape and only fullWidth in portrait.
     */
    private int fullWidth;
    private int fullHeight;
    private FrameLayout container;
    private WebView webView;
    private ImageView closeButton;
    private int width;
    private int height;
    private String url;
    private String callbackPayload;
    private String data;
    private WebPopupListener listener;

    /**
     * Bound to the main looper so that bridge callbacks, which may come from a non-UI thread,
     * dismiss the dialog and reach the listener on the main thread.
     */
    private Handler handler;

    public WebPopupDialog(WebPopupBuilder builder) {
        super(builder.context);
        this.url = builder.url;
        this.callbackPayload = builder.callbackPayload;
        this.data  = builder.data;
        this.width = builder.width;
        this.height = builder.height;
        this.fullWidth = builder.fullWidth;
        this.fullHeight = builder.fullHeight;
        this.listener = builder.listener;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Base64 text is URL-encoded as UTF-8 so that characters such as "+", "/" and "=" survive in a
     * query string. On any exception the stack trace is printed and the input is returned
     * unencoded.
     */
    private String encodeData(String originData){
        try {
            String encodedData = Base64Codec.encodeToText(originData);
            // url 编码
            return URLEncoder.encode(encodedData, "UTF-8");
        } catch (Exception e){
            e.printStackTrace();
        }
        return originData;
    }

    /**
     * Must run after webView is created, because the bridge is built around that instance;
     * initViews calls it only after the view exists.
     */
    private JsBridge createJsBridge(){
        JsBridge jsBridge = new JsBridge(getContext(), webView);
        ActionHandler actionHandler = new ActionHandler(new ActionHandler.Callback() {
            @Override
            public void onAction() {
                if (handler != null) {
                    // The dialog is dismissed before onAction, so the listener sees onDismiss
                    // first and then onAction with the payload and the raw, unencoded data.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (listener != null) {
                                listener.onAction(callbackPayload, data);
                            }
                        }
                    });
                }
            }
        });
        jsBridge.registerHandler("action",actionHandler);
        GetDataHandler getDataHandler = new GetDataHandler(new GetDataHandler.DataCallback() {
            @Override
            public void onData(String requestUrl) {
                // The reply to the page uses the same encoding as the URL parameter, so the page
                // can decode both the same way.
                jsBridge.sendResponseToJs(requestUrl, encodeData(data),null);
            }
        });
        jsBridge.registerHandler("getData", getDataHandler);
        return jsBridge;
    }

    /**
     * Null data leaves the URL untouched. Otherwise the separator depends on an existing query:
     * "page" becomes "page?data=X" and "page?a=1" becomes "page?a=1&data=X", where X is the
     * encoded data.
     */
    private String appendDataParam(String url, String data){
        if(data == null){
            return url;
        }
        if (url.contains("?")) {
            url += "&data=" + encodeData(data);
        } else {
            url += "?data=" + encodeData(data);
        }
        return url;
    }

    private void initViews() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "ln_notifications_dialog_webview_popup"));
        container = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_fl_container"));
        // The container and, later, the web view are set to color 0, fully transparent, so only
        // the page content shows over the dialog.
        container.setBackgroundColor(0);
        webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        // Kept hidden until onPageFinished, so a half-loaded page is never shown.
        webView.setVisibility(View.GONE);
        // On API 17 and up the real metrics include the system bars. Without a window the metrics
        // stay zero and the computed size becomes zero.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        Logger.info("screenWidth:" + screenWidth + ",screenHeight:" + screenHeight);
        Logger.info("fullWidth:" + this.fullWidth);
        Logger.info("fullHeight:" + this.fullHeight);
        // A square screen counts as portrait.
        boolean isLandscape = screenWidth > screenHeight;

        float webViewRatio = width * 1.0f / height;
        Logger.info("webviewHeight:" + height + ",webviewWidth:" + width);
        Logger.info("ui webview ratio:" + webViewRatio);
        int calculatedWidth;
        int calculatedHeight;
        // Landscape scales by height. With height 400, fullHeight 800, width 600 and a 1080 px
        // screen height: heightRatio 0.5, calculatedHeight 540, aspect ratio 1.5, calculatedWidth
        // 810. The width is taken before the clamp, so the clamp changes only the height.
        if (isLandscape) {
            // 横屏模式，以高度为基准
            // 计算实际高度
            float heightRatio = height * 1.0f / fullHeight;
            Logger.info("heightRatio:" + heightRatio);
           calculatedHeight = (int) (screenHeight * heightRatio);
           // 计算实际宽度
           calculatedWidth = (int) (calculatedHeight * webViewRatio);

           if (calculatedHeight > screenHeight) {
               calculatedHeight = screenHeight;
           }
        } else {
            // 竖屏模式，以宽度为基准
            // 计算实际宽度
            float widthRatio = width * 1.0f / fullWidth;
            Logger.info("widthRatio:" + widthRatio);
            calculatedWidth = (int) (screenWidth * widthRatio);
            // 计算实际高度
            calculatedHeight = (int) (calculatedWidth / webViewRatio);

            if (calculatedWidth > screenWidth) {
                calculatedWidth = screenWidth;
            }
        }
        Logger.info("calculatedWidth:" + calculatedWidth + ",calculatedHeight:" + calculatedHeight);
        Logger.info("real webview ratio:" + calculatedWidth * 1.0f / calculatedHeight);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(calculatedWidth, calculatedHeight);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(0);
        container.addView(webView);

        closeButton = findViewById(ResourceUtil.getResourceId(getContext(), ResourceUtil.ResourceType.ID,
                "ln_notifications_iv_close"));
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);
        JsBridge jsBridge = createJsBridge();
        // The page reaches the bridge through the global object "valrovanJS".
        webView.addJavascriptInterface(jsBridge, "valrovanJS");
        webView.setWebViewClient(new PopupWebViewClient());
        webView.setWebChromeClient(new PopupChromeClient());
        webView.setDrawingCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a static setting, so it turns off remote debugging for every WebView in the
            // process, not only this one.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.loadUrl(appendDataParam(url, data));
    }
    @Override
    public void dismiss() {
        // The view is detached and destroyed, then set to null, so a second dismiss skips this
        // block and the null checks in the window callbacks and the page-finished handler avoid
        // touching a destroyed view.
        if(webView != null){
            webView.clearHistory();
            webView.clearCache(true);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if(parent != null){
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if(listener != null){
            listener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * Resumes the page and JavaScript timers when the dialog is attached, matching the pause on
     * detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // pauseTimers pauses the JavaScript timers of every WebView in the process, and the resume
        // on attach restarts them.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps never close it, so only the close button or an "action"
        // call from the page can dismiss it.
        setCancelable(false);
        initViews();
        // Runs after initViews so that the centered gravity applies to the window holding the
        // sized content.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Console messages are sent to the logger at the matching level, and returning true marks each
     * one as handled.
     */
    private class PopupChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String logMessage = String.format(
                    "JS Console [%s] - %s:%d: %s",
                    consoleMessage.messageLevel().name(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber(),
                    consoleMessage.message()
            );
            switch (consoleMessage.messageLevel()) {
                case LOG:
                case TIP:
                    Logger.debug(logMessage);
                    break;
                case WARNING:
                    Logger.warn(logMessage);
                    break;
                case ERROR:
                    Logger.error(logMessage);
                    break;
                default:
                    Logger.info(logMessage);
                    break;
            }
            return true;
        }

        /**
         * 处理 JavaScript 的 alert 弹窗。
         * @param view 当前的 WebView。
         * @param url 当前页面的 URL。
         * @param message 弹窗的消息内容。
         * @param result 用于处理用户的响应。
         * @return 返回 true 表示处理了弹窗，false 表示没有处理。
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The page's alert is shown as a native dialog whose OK button confirms the JsResult,
            // which lets the blocked script continue.
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setPositiveButton("OK", (dialog, which) -> result.confirm())
                    .show();
            return true;
        }
    }

    private class PopupWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs after every page load, including later navigations, and the null checks
            // cover callbacks that arrive after dismiss.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if(closeButton != null){
                closeButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Every request goes through the default handling unchanged.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Any URL starting with "http", which includes "https", is loaded in this same view
            // and reported as handled. Other schemes return false, so the WebView loads them
            // itself.
            if (url.startsWith("https") || url.startsWith("http")) {
                view.loadUrl(url);
            } else {
                return false;
            }
            return true;
        }
    }


    /**
     * Sizes default to -1, so the caller is expected to set all four for the scaling in initViews.
     * Every setter returns the same builder for chaining.
     */
    public static class WebPopupBuilder{
        private final Context context;
        private String url;
        private String callbackPayload;
        private String data;
        private int width = -1;
        private int height = -1;
        private int fullWidth = -1;
        private int fullHeight = -1;

        private WebPopupListener listener;

        public WebPopupBuilder(Context context) {
            this.context = context;
        }

        public WebPopupDialog build(){
            return new WebPopupDialog(this);
        }

        public WebPopupBuilder setCallbackPayload(String callbackPayload) {
            this.callbackPayload = callbackPayload;
            return this;
        }

        public WebPopupBuilder setData(String data) {
            this.data = data;
            return this;
        }

        public WebPopupBuilder setFullHeight(int fullHeight) {
            this.fullHeight = fullHeight;
            return this;
        }

        public WebPopupBuilder setFullWidth(int fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public WebPopupBuilder setListener(WebPopupListener listener) {
            this.listener = listener;
            return this;
        }

        public WebPopupBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebPopupBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public WebPopupBuilder setWidth(int width) {
            this.width = width;
            return this;
        }
    }


    /**
     * onDismiss is reported for every dismissal. onAction comes only from the page's "action"
     * call, right after that onDismiss.
     */
    public interface WebPopupListener{
        void onDismiss();
        void onAction(String actionPayload, String data);
    }
}
