/*
 * Typed callback for a request, with hooks for start, failure with the SDK exception, and
 * completion with a result.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

public interface RequestCallback<T> {
   void onStart();

   void onError(ValroVanFusionException error);

   void onComplete(T result);
}
