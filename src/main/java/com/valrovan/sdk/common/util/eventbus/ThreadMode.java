/*
 * The three delivery threads EventBus.post chooses between: the main looper, the background pool,
 * or the caller's own thread.
 */
package com.valrovan.sdk.common.util.eventbus;

public enum ThreadMode {
    MAIN, BACKGROUND, POSTING
}
