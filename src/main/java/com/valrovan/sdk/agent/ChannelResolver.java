/*
 * Returns the APK comment as the channel when the comment reader reports it verified and the
 * comment is non-empty; otherwise returns the given fallback unchanged.
 */
package com.valrovan.sdk.agent;

import android.content.Context;
import android.text.TextUtils;

import com.valrovan.sdk.logic.ApkCommentReader;

public class ChannelResolver {

    public static String resolveChannel(Context context, String fallbackChannel) {
        ApkCommentReader commentReader = ApkCommentReader.getInstance(context);
        if (commentReader.isVerified()) {
            if (!TextUtils.isEmpty(commentReader.getComment())) {
                return commentReader.getComment();
            }
        }
        return fallbackChannel;
    }
}
