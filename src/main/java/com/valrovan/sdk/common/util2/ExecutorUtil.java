/*
 * Runs background work on one shared cached thread pool, which creates threads on demand and
 * reuses idle ones. Every method forwards to this pool. Once shutdown() is called the pool is
 * never recreated, so later execute or submit calls are rejected.
 */
package com.valrovan.sdk.common.util2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ExecutorUtil {
    private static final ExecutorService executor = Executors.newCachedThreadPool();


    public static void execute(Runnable command) {
        executor.execute(command);
    }


    public static void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }


    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }


    public static <T> Future<?> submitWithResult(Runnable task, T result) {
        return executor.submit(task, result);
    }


    public static Future<?> submitCallable(Callable<?> task) {
        return executor.submit(task);
    }
}
