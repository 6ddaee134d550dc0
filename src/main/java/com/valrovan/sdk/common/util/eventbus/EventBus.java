/*
 * Reflection-based publish/subscribe bus. register scans an object's own declared methods for
 * Subscribe and files each one-parameter method under its parameter type. post looks up the
 * event's exact runtime class and delivers it to each matching subscription on the thread its
 * ThreadMode selects. unregister drops every subscription held by that object. Subscription lists
 * are copy-on-write, so post can iterate while other threads register or unregister.
 */
package com.valrovan.sdk.common.util.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class EventBus implements IEventBus {
    /**
     * Keyed by the exact parameter class of each subscriber method, so a subscriber to a
     * superclass such as BaseEvent does not receive subclass events.
     */
    private final Map<Class<?>, List<Subscription>> subscribersByType = new ConcurrentHashMap<>();
    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void register(Object subscriber) {
        Class<?> subscriberClass = subscriber.getClass();
        // getDeclaredMethods skips inherited methods, so annotated methods declared in a
        // superclass of the subscriber are not registered; methods with zero or several parameters
        // are ignored.
        for (Method method : subscriberClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1) {
                    Class<?> eventType = parameterTypes[0];
                    // The list is created at most once per event type, because computeIfAbsent is
                    // atomic on ConcurrentHashMap.
                    List<Subscription> subscribers = subscribersByType.computeIfAbsent(eventType, new Function<Class<?>, List<Subscription>>() {
                        @Override
                        public List<Subscription> apply(Class<?> s) {
                            return new CopyOnWriteArrayList<>();
                        }
                    });
                    Log.d("EventBus", "subscribers: " + subscribers);
                    Subscribe annotation = method.getAnnotation(Subscribe.class);
                    if (annotation != null) {
                        ThreadMode threadMode = annotation.threadMode();
                        Log.d("EventBus", "eventType: " + eventType.getName());
                        Log.d("EventBus", "threadMode: " + threadMode);
                        Log.d("EventBus", "method: " + method);
                        Log.d("EventBus", "subscriber: " + subscriber);
                        // There is no duplicate check, so registering the same object twice
                        // delivers each event to it twice.
                        subscribers.add( new Subscription( subscriber, method, threadMode));
                    }
                }
            }
        }
    }

    @Override
    public void unregister(Object subscriber) {
        for (List<Subscription> subscribers : subscribersByType.values()) {
            subscribers.removeIf(new Predicate<Subscription>() {
                @Override
                public boolean test(Subscription subscription) {
                    // The comparison is by identity, so an equal but distinct object does not
                    // remove these subscriptions.
                    return subscription.getSubscriber() == subscriber;
                }
            });
        }
    }

    @Override
    public void post(Object event) {
        Class<?> eventType = event.getClass();
        // The lookup uses the exact class; an event whose type has no subscribers is dropped
        // silently.
        List<Subscription> subscribers = subscribersByType.get(eventType);
        if (subscribers != null) {
            for (Subscription subscription : subscribers) {
                switch (subscription.getThreadMode()) {
                    case MAIN:
                        // Queued to the main looper even when post runs on the main thread, so
                        // MAIN delivery is always asynchronous.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                subscription.invoke(event);
                                Log.d("EventBus", "invoke: " + String.valueOf(event));
                            }
                        });
                        break;
                    case BACKGROUND:
                        // Cached pool threads give no ordering between background deliveries of
                        // successive events.
                        backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                subscription.invoke(event);
                            }
                        });
                        break;
                    case POSTING:
                        // Runs synchronously on the caller's thread before post moves on to the
                        // next subscriber.
                        subscription.invoke(event);
                        break;
                }
            }
        }
    }

    /**
     * Binds one receiving object to one annotated method and to the thread mode read from its
     * annotation.
     */
    public static class Subscription {
        private final Object subscriber;
        private final Method method;
        private final ThreadMode threadMode;

        public Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }

        public Object getSubscriber() {
            return subscriber;
        }

        public ThreadMode getThreadMode() {
            return threadMode;
        }

        public void invoke(Object event) {
            try {
                // Any exception, including one thrown inside the subscriber method, is printed and
                // swallowed, so the remaining subscribers still get the event.
                method.invoke(subscriber, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
