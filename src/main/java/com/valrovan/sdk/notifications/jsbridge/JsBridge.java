/*
 * Routes calls from a WebView's JavaScript to native JsHandler objects and sends replies back.
 * onNativeMethods parses the incoming JSON into a JsMessage. It then hands the message, with the
 * WebView, to the handler registered under its method name, and a name with no handler is ignored.
 * sendResponseToJs calls a named JavaScript callback with an escaped string payload on the
 * WebView's thread.
 */
package com.valrovan.sdk.notifications.jsbridge;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.valrovan.sdk.notifications.util.ClassPathUtil;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.webview.bridge.BaseHandler;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class JsBridge {
    public static final String INTERFACE_NAME = "valrovanJS";

    private final Context context;
    private final WebView webView;
    /**
     * Keyed by method name; registering a name again replaces the earlier handler.
     */
    private final Map<String, JsHandler> handlers = new HashMap<>();

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 获取指定包下面的所有的类
     *
     * @param packageName 包名
     * @return 该包下面的所有的类（不包含子包的类）
     * @throws Exception 找不到文件
     */
    private Set<Class<?>> findClasses(String packageName) throws Exception {
        Set<Class<?>> classes = new HashSet<>();
        String packagePath = packageName.replace('.', '/');
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (null == classLoader) return classes;
        Enumeration<URL> urlEnumeration = classLoader.getResources(packagePath);
        while (urlEnumeration.hasMoreElements()) {
            URL url = urlEnumeration.nextElement();
            // Each resource URL is read as a directory, one level deep; if listFiles returns null,
            // requireNonNull throws and the whole scan fails.
            File[] classFiles = (new File(url.getFile())).listFiles();
            for (File classFile : Objects.requireNonNull(classFiles)) {
                if (classFile.isFile() && classFile.getName().endsWith(".class")) {
                    // Cuts the six-character .class suffix, so Foo.class becomes packageName.Foo.
                    Class<?> clazz = Class
                            .forName(packageName + "."
                                    + classFile.getName().substring(0,
                                    classFile.getName().length() - 6));
                    classes.add(clazz);
                }
            }
        }
        return classes;
    }

    private void registerAnnotatedHandlers() {
        String packageName = ClassPathUtil.buildPath(BaseHandler.class.getClass());
        try {
            Set<Class<?>> classes = findClasses(packageName);
            for (Class<?> clazz : classes) {
                if (clazz.isAnnotationPresent(JsMethod.class) && JsHandler.class.isAssignableFrom(clazz)) {
                    JsMethod method = clazz.getAnnotation(JsMethod.class);
                    JsHandler handler = (JsHandler) clazz.newInstance();
                    if (method != null) {
                        registerHandler(method.method(), handler);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerHandler(String method, JsHandler handler) {
        handlers.put(method, handler);
    }

    public void sendResponseToJs(String callbackId, String params, ValueCallback<String> callback) {
        // For callbackId cb and params ok the script is javascript:cb('ok'); callbackId is used as
        // written, and only params is escaped.
        String finalUrl = String.format("javascript:%s(%s)", callbackId, toJsStringLiteral(params));
        Logger.info("sendResponseToJs: " + finalUrl);
        // Posted because WebView calls belong on its UI thread; before KitKat the script is loaded
        // as a URL and callback is never invoked.
        webView.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(finalUrl, callback);
            } else {
                webView.loadUrl(finalUrl);
            }
        });
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2).append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == ':' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * The WebView invokes this on a background thread, so handlers run off the UI thread.
     * Malformed JSON gives an empty method name, which matches no handler unless one is registered
     * under it.
     */
    @JavascriptInterface
    public void onNativeMethods(String json) {
        Logger.info("onNativeMethods: " + json);
        JsMessage message = JsMessage.parse(json);
        String method = message.getMethod();
        if (handlers.containsKey(method)) {
            JsHandler jsHandler = handlers.get(method);
            if (jsHandler != null) {
                jsHandler.handle(webView, message);
            }
        }
    }

}
