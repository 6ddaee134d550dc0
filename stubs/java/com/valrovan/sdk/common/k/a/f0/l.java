/*
 * Stand-in for RequestQueue of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no
 * registry serves. b(what, request, listener) adds a request, c() starts the queue, d(sign)
 * cancels the requests with that cancel sign, g() stops the queue. Requests run on three worker
 * threads through the configured NetworkExecutor (p.getConfig()); I/O failures are retried as
 * often as the configuration says. The listener is called on the main thread; a cancelled
 * request calls it no more.
 */
package com.valrovan.sdk.common.k.a.f0;

import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.common.k.a.NetworkExecutor;
import com.valrovan.sdk.common.k.a.e0.a_2;
import com.valrovan.sdk.common.k.a.e0.f;
import com.valrovan.sdk.common.k.a.e0.g;
import com.valrovan.sdk.common.k.a.j;
import com.valrovan.sdk.common.k.a.p;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class l {

    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Task<?>> tasks = new ArrayList<>();
    private ExecutorService executor;

    /** start */
    public synchronized void c() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /** add: starts the queue if it is not running. */
    public synchronized <T> void b(int what, i<T> request, h<T> listener) {
        c();
        Task<T> task = new Task<>(what, request, listener);
        tasks.add(task);
        task.future = executor.submit(task);
    }

    /** cancelBySign */
    public synchronized void d(Object sign) {
        for (Task<?> task : new ArrayList<>(tasks)) {
            Object taskSign = task.request.getCancelSign();
            if (taskSign != null && taskSign.equals(sign)) {
                task.cancel();
            }
        }
    }

    /** stop: cancels what is pending or running. */
    public synchronized void g() {
        for (Task<?> task : new ArrayList<>(tasks)) {
            task.cancel();
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private synchronized void finished(Task<?> task) {
        tasks.remove(task);
    }

    private class Task<T> implements Runnable {
        final int what;
        final i<T> request;
        final h<T> listener;
        volatile boolean canceled;
        Future<?> future;

        Task(int what, i<T> request, h<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void cancel() {
            canceled = true;
            if (future != null) {
                future.cancel(true);
            }
            finished(this);
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.b(what);
                }
            });
            T result = null;
            Exception exception = null;
            j headers = null;
            try {
                request.U();
                NetworkExecutor.Network network = send();
                headers = network.headers;
                result = request.S0(network.headers, network.body);
            } catch (Exception e) {
                exception = e;
            }
            final m<T> response = new m<>(result, exception, headers);
            final boolean succeed = exception == null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (succeed) {
                        listener.a(what, response);
                    } else {
                        listener.d(what, response);
                    }
                    listener.c(what);
                }
            });
            finished(this);
        }

        private NetworkExecutor.Network send() throws Exception {
            com.valrovan.sdk.common.k.a.l config = p.getConfig();
            byte[] body = request.buildBody();
            int attempts = 0;
            while (true) {
                try {
                    return config.getNetworkExecutor().execute(request.getUrl(), request.getMethod(), request.getHeaders(),
                            CONTENT_TYPE, body, config.getConnectTimeout(), config.getReadTimeout());
                } catch (IOException e) {
                    if (attempts++ >= config.getRetry() || canceled || e instanceof MalformedURLException) {
                        throw wrap(e);
                    }
                }
            }
        }

        private Exception wrap(IOException e) {
            if (e instanceof SocketTimeoutException) {
                return new f(e.getMessage(), e);
            } else if (e instanceof UnknownHostException) {
                return new com.valrovan.sdk.common.k.a.e0.h(e.getMessage(), e);
            } else if (e instanceof MalformedURLException) {
                return new g(e.getMessage(), e);
            }
            return new a_2(e.getMessage(), e);
        }

        private void post(final Runnable runnable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
