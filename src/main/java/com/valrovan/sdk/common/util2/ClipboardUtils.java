/*
 * Reads, sets and clears the primary clip of the Android system clipboard, always through the
 * application context.
 */
package com.valrovan.sdk.common.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 系统剪切板操作相关功能
 */
public class ClipboardUtils {

    /**
     * 读取剪切板文本
     */
    public static String getClipboardText(Context context) {
        String ret = "";
        ClipboardManager clipboard = (ClipboardManager) (context.getApplicationContext().getSystemService(
                Context.CLIPBOARD_SERVICE));
        // Only the first item of the primary clip is read. A missing or empty clip leaves the
        // result empty.
        ClipData clipData = clipboard.getPrimaryClip();

        if (clipData != null) {

            int count = clipData.getItemCount();

            if (count > 0) {

                ClipData.Item item = clipData.getItemAt(0);
                CharSequence text = item.getText();
                // getText() can return null for a non-text item, and then the result stays "".
                if (text != null) {
                    ret = text.toString();
                }
            }
        }
        return ret;
    }

    /**
     * 拷贝指定文本至剪切板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and holds the text as plain text. It replaces any previous
        // primary clip.
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) (context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE));
        if (clipboard != null) {
            try {
                // Clearing works by setting a plain-text clip whose text is null. Any exception
                // from the service is printed and swallowed.
                ClipData clipData = ClipData.newPlainText(null, null);
                clipboard.setPrimaryClip(clipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
