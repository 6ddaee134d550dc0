/*
 * OkHttp interceptor that repeats a request until a response is successful, sleeping 10 seconds on
 * the calling thread between attempts. Each unsuccessful response is closed before the request is
 * sent again. An IOException is retried and rethrown once the retries are used up.
 */
package com.valrovan.sdk.zhitou.order;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.util.Log;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {

    private static final String TAG = "RetryInterceptor";
    private  final int maxRetries = 3;
    private  final int retryDelay  = 10; // Retry delay in seconds

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(TAG, "intercept: ");
        Request request = chain.request();
        Response response = null;
        int retryCount = 0;
        // retryCount runs from 0 to 3, so there are up to four attempts. After the fourth
        // unsuccessful response the loop ends and that response is returned to the caller.
        while (retryCount <= maxRetries) {
            try {
                Log.d(TAG, "Retrying retryCount: " + retryCount);
                // A failed earlier response is closed before the request is sent again, so its
                // body is released.
                if (response != null) {
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);
                // isSuccessful means an HTTP code from 200 to 299; any other code falls through to
                // the wait.
                if (response.isSuccessful()) {
                    return response;
                }
                // Inside the loop this test holds on every pass, so a wait follows each
                // unsuccessful response, including the fourth.
                if (retryCount<=maxRetries) {
                    // Wait before retrying
                    try {
                        Thread.sleep(retryDelay * 1000L);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored rather than dropped, and the loop carries
                        // on.
                        Thread.currentThread().interrupt();
                    }
                }
                retryCount++;
            } catch (IOException e) {
                // The pre-increment means the fourth IOException brings retryCount to 4, which is
                // greater than 3, so it is rethrown without a wait.
                if (++retryCount > maxRetries) {
                    throw e; // Re-throw the exception if the maximum number of retries is reached
                }
                try {
                    Thread.sleep(retryDelay * 1000L);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return response;
    }
}
