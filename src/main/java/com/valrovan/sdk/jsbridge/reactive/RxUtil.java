/*
 * Dispatches native-call requests from JavaScript to registered listener objects by reflection.
 * post looks for a listener method annotated ValroVanJavascriptInterface whose name equals the
 * request's function name. It instantiates the listener's nested ValroVanJavascriptCallback class
 * and wires that instance with the callback name and current web view. It then splices it into the
 * string parameters and invokes the method. One shared instance holds the web view, listeners and
 * file-chooser manager; register must run with a non-null web view before post can reach anyone.
 */
package com.valrovan.sdk.jsbridge.reactive;

import android.util.Log;
import android.util.Pair;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.logic.CallJsHandler;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RxUtil {

    private final static String TAG = RxUtil.class.getSimpleName();
    private LnJsWebView mWebView;
    /**
     * Created lazily under the class lock on the first get().
     */
    private static RxUtil sRxUtil;
    private ChooseFileManager mChooseFileManager;

    /**
     * Listeners bound to mWebView; the list is replaced when a different web view registers.
     */
    private List<Object> listenerList = new ArrayList<Object>();

    private RxUtil() {

    }

    public static synchronized RxUtil get() {
        if (sRxUtil == null)
            sRxUtil = new RxUtil();
        return sRxUtil;
    }

    /**
     * @return <Integer,Object>(Integer:回调函数的参数位置，Object:ValroVanJavascriptCallback注解的参数)
     */
    private Pair<Integer, Object> getCallbackParam(Object javascriptObject, Method method) {
        // Scans only the nested classes the listener's own class declares. The first annotated one
        // assignable to any parameter wins, returned with that parameter's index and a new no-arg
        // instance. Example: foo(String a, CallJsHandler cb) with an annotated nested
        // CallJsHandler subclass gives (1, instance).
        Class<?>[] subclasses = javascriptObject.getClass().getDeclaredClasses();
        Class<?>[] params = method.getParameterTypes();
        Pair<Integer, Object> pair = null;
        if (subclasses == null)
            return pair;
        if (params == null)
            return pair;
        for (Class<?> cls : subclasses) {
            if (!cls.isAnnotationPresent(ValroVanJavascriptCallback.class)) {
                continue;
            }
            for (int i = 0; i < params.length; ++i) {
                Class<?> param = params[i];
                if (param.isAssignableFrom(cls)) {
                    try {
                        // A fresh instance per call lets each request carry its own callback name
                        // and web view.
                        pair = new Pair<Integer, Object>(i, cls.newInstance());
                        return pair;
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        // Failure to instantiate yields null, so post then calls the method
                        // without a callback object.
                        return null;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;

    }

    private Method getMatchValroVanJsInterfaces(Object listenerObj, CallNativeRequest requestInfo) {
        Log.d("pipa", "listenerObj:" + listenerObj);
        Class<?> leListener = listenerObj.getClass();
        // getDeclaredMethods covers the class's own methods, including private ones, but not
        // inherited ones; with overloads of one name, whichever reflection lists first is
        // returned.
        Method[] methods = leListener.getDeclaredMethods();
        if (methods != null) {
            for (Method method : methods) {
                if (method.isAnnotationPresent(ValroVanJavascriptInterface.class) && isMethodMatch(method, requestInfo)) {
                    return method;
                }
            }
        }
        return null;
    }

    private boolean isEmpty(String s) {
        // Whitespace-only names count as empty and so never match.
        return s == null || s.trim().equals("");
    }

    /**
     * 判断是否包含同名的方法
     */
    private boolean isMethodMatch(Method method, CallNativeRequest requestInfo) {
        if (method == null || requestInfo == null)
            return false;
        String funcname = requestInfo.getFuncName();
        requestInfo.getParams();
        requestInfo.getCallbackFunc();
        // Only an exact, case-sensitive name is compared; parameter count and types are not
        // checked here, so a mismatch surfaces when the method is invoked.
        if (method == null || isEmpty(funcname) || method.getName() == null
                || !method.getName().equals(funcname))
            return false;

        return true;
    }

    public ChooseFileManager getChooseManager() {
        return mChooseFileManager;
    }

    /**
     * @param pair    ValroVanJavascriptCallback位置
     * @param results 参数
     * @return 拼接好的参数(在对应注解位置添加LeNiuJavascriptCallback对象)
     */
    public Object[] makeupParams(Pair<Integer, Object> pair, Object[] results) {
        // Without a callback slot, the parameters pass through unchanged.
        if (null == pair) {
            return results;
        }
        // With no parameters the callback becomes the only argument, whatever index it was found
        // at.
        if (results == null || results.length == 0) {
            results = new Object[]{pair.second};
            return results;
        }
        List<Object> resultList = new ArrayList<Object>();
        for (int i = 0; i < results.length; ++i) {
            Log.i("h5frame", String.valueOf(results[i]));
            // Null entries become empty strings before the list is built.
            Object obj = results[i] == null ? "" : results[i];
            if (Long.class.equals(obj.getClass())) {
                obj = Long.parseLong((String) results[i]);
            }
            resultList.add(obj);
        }

        // The callback is inserted at its parameter index, shifting later entries: ["a","b"] with
        // (1, cb) becomes ["a", cb, "b"].
        resultList.add(pair.first, pair.second);
        return resultList.toArray();
    }

    public void post(CallNativeRequest call) {
        // Every listener with a matching method is invoked, not just the first.
        for (Object listener : listenerList) {
            Method method = getMatchValroVanJsInterfaces(listener, call);
            // 该监听对象没有对应的方法
            if (method == null) {
                continue;
            }
            try {
                String[] params = call.getParams();
                Pair<Integer, Object> throwParamsPosition = getCallbackParam(listener, method);
                // The annotated nested class must be a CallJsHandler, since it is cast to one to
                // receive the callback name and web view.
                if (null != throwParamsPosition && null != throwParamsPosition.second) {
                    ((CallJsHandler) throwParamsPosition.second).setCallbackFuncName(call.getCallbackFunc());
                    ((CallJsHandler) throwParamsPosition.second).setupWebview(mWebView);
                }
                Object[] newparams = makeupParams(throwParamsPosition, (Object[]) params);
                // An empty argument array invokes the no-argument form.
                if (newparams == null || newparams.length == 0) {
                    method.invoke(listener);
                } else {
                    method.invoke(listener, newparams);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void register(LnJsWebView webview, Object listener) {
        Log.d(TAG, "register " + (webview == null) + " object:" + listener);
        if (webview == null)
            return;
        // Switching to another web view drops every earlier listener; the same view appends, and
        // duplicates are kept, so a listener registered twice runs twice.
        if (webview != mWebView) {
            mWebView = webview;
            listenerList.clear();
            listenerList.add(listener);
        } else {
            listenerList.add(listener);
        }
    }

    public void setChooseManager(ChooseFileManager chooseManager) {
        mChooseFileManager = chooseManager;
    }

    /**
     * 反注册需要
     */
    public void unregister(Object listener) {
        // Only the first occurrence of the listener is removed.
        listenerList.remove(listener);
    }

    /**
     * 反注册需要
     */
    public void unregisterAll() {
        // mWebView is kept, so a later register with the same view appends to the now-empty list.
        listenerList.clear();
    }


}
