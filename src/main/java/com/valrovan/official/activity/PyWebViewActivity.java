package com.valrovan.official.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.CloudUtils;
import com.valrovan.official.util.MsgManager;
import com.valrovan.official.util.ScreenUtils;
import com.valrovan.official.util.plugin.NotProguard;
import com.valrovan.official.vo.PayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class PyWebViewActivity extends BaseWebViewActivity implements WebViewJS.Pay, MsgManager.ICallback {

    /**
     * Intent extra keys written by startPay and read back in onCreate.
     */
    public static final String EXTRA_HACK_JS = "hackjs";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PAY_MONEY = "pay_money";
    private static final String TAG = "PyWebViewActivity";
    public static final String CUTOUT_HEIGHT = "cutout_height";
    private String mHackJs;
    private String mUrl;
    private long mAmount;
    /**
     * Set when an http(s) link is loaded inside the view. While it is set, back reloads mUrl
     * instead of closing.
     */
    private boolean isChange = false;
    /**
     * Set when an http(s) link on one particular host is loaded. While it is set, the
     * weixin-not-installed outcome shows a toast but neither sends a callback nor closes.
     */
    private boolean isNiuBi = false;

    /**
     * 判断是否有可处理该 intent 的 Activity
     */
    private boolean isIntentExisting(Context context, Intent intent) {
        // Uses the activity's own package manager with flags 0. A non-empty list means at least
        // one activity can take the intent.
        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    private static final int STATE_OK = 0;
    private static final int STATE_CANCEL = -10;
    private static final int STATE_WX_NOT_INSTALL = -11;
    private static final int STATE_FAIL = 1;
    /**
     * Starts as STATE_CANCEL, so closing before the page reports anything sends the cancel
     * failure. Codes from the page that match none of these constants go to the generic failure
     * branch.
     */
    private int payState = STATE_CANCEL;


    /**
     * The context is cast to Activity to measure the cutout, so callers must pass an Activity. The
     * height travels as an extra and becomes the title bar's top margin in onCreate.
     */
    public static void startPay(Context context, String url, String hackJS, long amount) {
        Intent intent = new Intent(context, PyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HACK_JS, hackJS);
        intent.putExtra(EXTRA_PAY_MONEY, amount);
        int Height = ScreenUtils.getCutoutHeight((Activity) context);
        intent.putExtra(CUTOUT_HEIGHT, Height);
        context.startActivity(intent);
    }


    @Override
    public void finish() {

        // Example: the page calls payCallback(3). No constant matches 3, so onChargeFailure(3,
        // ...) is sent. With STATE_WX_NOT_INSTALL and isNiuBi true, super.finish() is never
        // reached and the screen stays open.
        if (payState == STATE_OK) {
            PayResult result = new PayResult();
            result.setAmount(mAmount);
            CallbackHelper.onChargeSuccess(result);
            super.finish();
        } else if (payState == STATE_CANCEL) {
            CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
            super.finish();
        } else if (payState == STATE_WX_NOT_INSTALL) {
            Toast.makeText(this, string("ln4_py_wx_not_install"), Toast.LENGTH_SHORT).show();
            if (!isNiuBi) {
                CallbackHelper.onChargeFailure(-106, string("ln4_py_wx_not_install"));
                super.finish();
            }
        } else {
            CallbackHelper.onChargeFailure(payState, string("ln4_py_fail"));
            super.finish();
        }


    }

    @Override
    public void onBackPressed() {
        // Returns to the first page and clears both flags, so the next back press closes the
        // screen.
        if (isChange) {
            mWebView.loadUrl(mUrl);
            isChange = false;
            isNiuBi = false;
            Log.e(TAG, "onBackPressed-murl-" + mUrl);

        } else {
            Log.e(TAG, "canGoBack---" + canGoBack());
            // Goes through the overridden finish, so a callback is always sent here, and it is the
            // cancel one if nothing changed payState.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init reads the first child of the content frame, so the layout must already exist when
        // it runs.
        KeyBoardListener.getInstance(this).init();

        mUrl = getIntent().getStringExtra(EXTRA_URL);

        Log.e(TAG, "onCreate-murl-" + mUrl);

        mHackJs = getIntent().getStringExtra(EXTRA_HACK_JS);
        Log.i(TAG, mHackJs);

        // Falls back to 0 when the extra is absent, and that is the amount reported on success.
        mAmount = getIntent().getLongExtra(EXTRA_PAY_MONEY, 0);

        setCanGoBack(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, including the reload triggered by back, so the
                // script tag pointing at mHackJs is appended again each time.
                String js = "var script = document.createElement('script');" +
                        "script.type = 'text/javascript';" +
                        "script.src  = '" + mHackJs + "';" +
                        "document.getElementsByTagName('head')[0].appendChild(script);";
                mWebView.loadUrl("javascript:" + js);
                Log.i(TAG, "javascript:" + js);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i(TAG, "1111-" + url);

                // On a cloud phone the only output for a payment step is a log line.
                if (CloudUtils.isCloudPhone()) {
                    Log.e(TAG, "{\"action\":\"game_pay\", \"type\": 1, \"url\": \"\", \"ext\":\"Alipay ：Ready to pay\"}");
                }

                // 判断是否是支付宝
                if (CloudUtils.isCloudPhone() && url.indexOf("https://openapi.alipay.com") != -1) {

                    Log.e(TAG, "url存在https://openapi.alipay.com，视为支付宝url发送");

                    Log.e(TAG, "{\"action\":\"game_pay\", type: 2, url: \"" + url + "\", ext:\"\"}");
                } else {

                    // 处理http和https开头的url
                    if (url.startsWith("http:") || url.startsWith("https")) {
                        Log.i(TAG, "view.loadUrl(url);");

                        if (url.startsWith("https://coin-api.lnqwe.com")) {
                            Log.i(TAG, "判读为牛币链接-wx支付不关闭");
                            isNiuBi = true;
                        } else {
                            Log.i(TAG, "判读为非牛币链接-wx支付需关闭");
                        }


                        isChange = true;
                        view.loadUrl(url);
                    }

                    // 处理其他自定义scheme的URL
                    else {

                        if (CloudUtils.isCloudPhone()) {
                            // 发送微信url信息
                            if (url.startsWith("weixin://")) {
                                Log.e(TAG + ":", "{\"action\":\"game_pay\", type: 1, url: \"" + url + "\", ext:\"\"}");
                            }

                            return true; // 不打开该url
                        } else {
                            // Otherwise allow the OS to handle things like tel, mailto, etc.
                            Log.i(TAG, "Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)");
                            // Off the cloud phone, the scheme is handed to whichever app resolves
                            // ACTION_VIEW.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

                            Log.e(TAG, "url-" + url);


                            // 有可处理的应用时交给系统打开
                            if (isIntentExisting(PyWebViewActivity.this, intent)) {

                                Log.e(TAG, isIntentExisting(PyWebViewActivity.this, intent) + "");
                                startActivity(intent);

                            } else {

                                if (url.startsWith("weixin://")) {
                                    payState = STATE_WX_NOT_INSTALL;
                                    finish();
                                }
                                Log.e(TAG, "wx-murl-" + mUrl);
                            }
                            return true;
                        }

                    }
                }

                // Every path returns true, so the WebView never loads a URL on its own. All loads
                // go through explicit loadUrl calls.
                return true;//返回true,使WebView不处理url

            }

        });

        // Loaded after the client is installed, so the first page also gets the script injection.
        mWebView.loadUrl(mUrl);

        setProgressEnable(false);

        setTitle(string("ln4_py_title"));

        RelativeLayout layout = (RelativeLayout) findViewById(id("ln4_webview_title_layout"));


        // Both files are read into one Properties object, and keys in the second override the
        // first. If opening the first file throws, the second is skipped, and a missing key falls
        // back to "true".
        Properties properties = new Properties();
        try {
            InputStream inputStream = getAssets().open("channel.properties");
            properties.load(inputStream);
            inputStream.close();

            InputStream inputStream2 = getAssets().open("ln_version.properties");
            properties.load(inputStream2);
            inputStream2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String s = properties.getProperty("isNeedFull", "true");

        // Only the exact text "true" turns this on. For example, "TRUE" or "1" leaves the margin
        // alone.
        boolean isNeedFull = s.equals("true");

        Log.e(TAG, "获取全面屏适配参数-isNeedFull-" + isNeedFull);


        if (isNeedFull) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            // Defaults to 0 when startPay was not used, which leaves the title bar unshifted.
            int imgCap = getIntent().getIntExtra(CUTOUT_HEIGHT, 0);
            layoutParams.topMargin = imgCap;
            Log.d(TAG, "cutoutHeight:" + imgCap);
            layout.setLayoutParams(layoutParams);
        } else {
            Log.e(TAG, "当前项目不需要添加全面屏的处理");

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @JavascriptInterface
    @NotProguard
    public void openUrl(String url) {
        // Called from page script. A URL that no app can open is logged instead of crashing.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openUrl: no activity for " + url, e);
        }
    }

    /**
     * 向 js 端提供
     */
    @JavascriptInterface
    @NotProguard
    public void payCallback(final int status) {
        // Bridge calls do not arrive on the UI thread, so the status is applied and finish runs
        // through mainHandler. The status then goes through the same mapping in finish.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                payState = status;


                finish();

            }
        });
    }

    @Override
    @NotProguard
    @JavascriptInterface
    public void payStatus(int status) {
        // Only records the status. It takes effect when the screen later finishes through back or
        // payCallback.
        payState = status;
    }

    /**
     * The MsgManager callbacks are accepted but do nothing.
     */
    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Watches layout passes and sets the content view's height to the part of the window the
     * keyboard leaves visible.
     */
    public static class KeyBoardListener {

        private static KeyBoardListener keyBoardListener;
        private FrameLayout.LayoutParams frameLayoutParams;
        private Activity activity;
        private View mChildOfContent;
        private int usableHeightPrevious;

        public KeyBoardListener(Activity activity) {
            this.activity = activity;
        }

        public static KeyBoardListener getInstance(Activity activity) {
            // Each call builds a new instance and replaces the static field, which then holds that
            // Activity.
            keyBoardListener = new KeyBoardListener(activity);
            return keyBoardListener;
        }

        public void init() {
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            // The listener fires on every layout pass, so the resize logic has to cope with being
            // called repeatedly.
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // Acts only when the visible height changed, which prevents a requestLayout loop.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // The keyboard counts as shown when more than a quarter of the root is hidden.
                // Example: root 2000, visible 1200, so the difference is 800, which is over 500,
                // and the height becomes 1200. With visible 1900 the difference is only 100, so
                // the height stays at 2000.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    //Let's assume that this can mean only that keyboard is shown.
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            // The visible frame's height in pixels, which shrinks when the keyboard covers the
            // window.
            return (r.bottom - r.top);
        }
    }
}
