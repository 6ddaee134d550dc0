/*
 * Dispatches named report calls to methods marked with the ReportMethod annotation. On first use,
 * the singleton opens the app's dex file and loads each class whose name starts with the method
 * package prefix. It then maps every annotated method by its annotation name. reportAdvanceMethods
 * looks up the name and creates the declaring class through its no-argument constructor once,
 * caching that instance. It then calls the method with the activity, the name and the JSON string.
 * If scanning fails, the map stays partial or empty, and calls for missing names return null.
 */
package com.valrovan.reportsdk.util;

import android.app.Activity;
import android.content.Context;

import com.valrovan.reportsdk.annotation.ReportMethod;

import dalvik.system.DexFile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportMethodInvoker {
    /**
     * Matched with startsWith, so any class whose name begins with this text is scanned, including
     * classes in subpackages.
     */
    private static final String ADVANCE_METHOD_PACKAGE = "com.valrovan.reportsdk.method";

    /**
     * Maps annotation name to method. The constructor fills it once and it is only read
     * afterwards.
     */
    Map<String, Method> mAnnoNameMethodMap = new HashMap<>();
    /**
     * Maps declaring class name to the instance created on first use. Every later call to any
     * method of that class reuses the same object.
     */
    Map<String, Object> mClassObjMap = new HashMap<>();

    private ReportMethodInvoker(Context context) {
        Map<String, List<Method>> mClasseMethodsMap = getClasseMethods(context);
        mAnnoNameMethodMap = getAnnoNameMethodMaps(mClasseMethodsMap);
    }

    /**
     * getDeclaredMethods returns methods declared in clazz itself of any visibility, but not
     * inherited ones.
     */
    private List<Method> gatherAnnotationMethods(Class clazz) {
        List<Method> allMethods = new ArrayList<>();
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(ReportMethod.class)) {
                allMethods.add(method);
            }
        }
        return allMethods;
    }

    /**
     * When two methods share an annotation name, the one put last replaces the earlier one. Which
     * one that is depends on HashMap iteration order.
     */
    private Map<String, Method> getAnnoNameMethodMaps(Map<String, List<Method>> mClasseMethodsMap) {
        Map<String, Method> methodMap = new HashMap<>();
        Iterator<Map.Entry<String, List<Method>>> it = mClasseMethodsMap.entrySet().iterator();
        while (it.hasNext()) {
            List<Method> value = it.next().getValue();
            for (Method method : value) {
                ReportMethod annotation = method.getAnnotation(ReportMethod.class);
                methodMap.put(annotation.name(), method);
            }
        }
        return methodMap;
    }

    private Map<String, List<Method>> getClasseMethods(Context context) {
        Map<String, List<Method>> map = new HashMap<>();
        try {
            // getPackageCodePath is the installed APK path, and DexFile lists every class name
            // packed in it.
            String path = context.getPackageCodePath();
            DexFile df = new DexFile(path);
            //查找dex中的方法通过注解的值
            for (Enumeration<String> enumIter = df.entries(); enumIter.hasMoreElements(); ) {
                String className = enumIter.nextElement();
                if (className.startsWith(ADVANCE_METHOD_PACKAGE)) {
                    // Class.forName also runs the static initializer of each matching class.
                    Class<?> clazz = Class.forName(className);
                    map.put(className, gatherAnnotationMethods(clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private static final String TAG = "ReportMethodInvoker";
    private static ReportMethodInvoker sInstance;

    /**
     * Synchronized lazy creation: only the context from the very first call is scanned, and later
     * contexts are ignored.
     */
    public static synchronized ReportMethodInvoker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReportMethodInvoker(context);
        }
        return sInstance;
    }

    /**
     * Returns whatever the invoked method returns. Returns null when the name is unknown or when
     * creating the instance or invoking the method throws.
     */
    public Object reportAdvanceMethods(Activity activity, String annoName, String json) {
        if (!mAnnoNameMethodMap.containsKey(annoName))
            return null;
        String className = mAnnoNameMethodMap.get(annoName).getDeclaringClass().getName();
        try {
            Object obj;
            if (mClassObjMap.containsKey(className)) {
                obj = mClassObjMap.get(className);
            } else {
                // newInstance needs a no-argument constructor. The cached instance means all
                // methods of one class share its fields across calls.
                obj = Class.forName(className).newInstance();
                mClassObjMap.put(className, obj);
            }
            // Three arguments are passed, so each annotated method must accept (Activity, String,
            // String) in that order.
            return mAnnoNameMethodMap.get(annoName).invoke(obj, activity, annoName, json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
