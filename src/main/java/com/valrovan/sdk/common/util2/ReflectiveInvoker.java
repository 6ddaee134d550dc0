/*
 * Base class that calls methods by name through reflection, either on another object or on this
 * instance. Each method first tries the public lookup, which also finds inherited public methods.
 * It then falls back to a declared-method lookup on the exact runtime class, making the method
 * accessible either way. Failures are printed and logged and become a null return, so callers
 * cannot tell a missing method from one that returned null or void.
 */
package com.valrovan.sdk.common.util2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectiveInvoker {

    protected Object invokeMethod(Object target, String method) {
        final Class<?> targetClass = target.getClass();
        try {
            final Method method2 = targetClass.getMethod(method);
            method2.setAccessible(true);
            return method2.invoke(target);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            // Reached on NoSuchMethodException, IllegalAccessException or a bad argument list.
            // getDeclaredMethod also sees private and protected methods, but only those declared
            // directly on targetClass, not on its superclasses.
            try {
                final Method method2 = targetClass.getDeclaredMethod(method);
                method2.setAccessible(true);
                return method2.invoke(target);
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtils.warn(target.getClass().getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }

    /**
     * parameterTypes must match the declared signature exactly for the lookup, and args must line
     * up with it in order; a mismatched args array leads to the fallback and then to null.
     */
    protected Object invokeMethodWithArgs(Object target, String method, Class<?>[] parameterTypes, Object[] args) {
        final Class<?> targetClass = target.getClass();
        try {
            final Method method2 = targetClass.getMethod(method, parameterTypes);
            method2.setAccessible(true);
            return method2.invoke(target, args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            try {
                final Method method2 = targetClass.getDeclaredMethod(method, parameterTypes);
                method2.setAccessible(true);
                return method2.invoke(target, args);
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtils.warn(target.getClass().getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }

    /**
     * Same two-step lookup as invokeMethod, applied to the runtime class of this, so a subclass
     * can reach its own private methods.
     */
    protected Object invokeSelf(String method) {
        final Class<?> thisClass = this.getClass();
        try {
            final Method m = thisClass.getMethod(method);
            m.setAccessible(true);
            return m.invoke(this);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            try {
                final Method m = thisClass.getDeclaredMethod(method);
                m.setAccessible(true);
                return m.invoke(this);
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtils.warn(ReflectiveInvoker.class.getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }

    protected Object invokeSelfWithArgs(String method, Class<?>[] parameterTypes, Object[] args) {
        final Class<?> thisClass = this.getClass();
        try {
            final Method m = thisClass.getMethod(method, parameterTypes);
            m.setAccessible(true);
            return m.invoke(this, args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            try {
                final Method m = thisClass.getDeclaredMethod(method, parameterTypes);
                m.setAccessible(true);
                return m.invoke(this, args);
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtils.warn(ReflectiveInvoker.class.getSimpleName() + ",没有实现该方法： " + method);
                return null;
            }
        }
    }
}
