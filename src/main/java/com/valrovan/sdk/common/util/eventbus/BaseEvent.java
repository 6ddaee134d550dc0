/*
 * Base for bus events. It stores a payload, the concrete subclass's simple name as its tag, and
 * its creation time in epoch milliseconds.
 */
package com.valrovan.sdk.common.util.eventbus;

public abstract class BaseEvent {

    private final Object payload;
    private final String tag;
    private final long timestamp;

    public BaseEvent(Object payload) {
        this.payload = payload;
        this.tag = getClass().getSimpleName();
        this.timestamp = System.currentTimeMillis();
    }

    public String getTag() {
        return tag;
    }

    public Object getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
