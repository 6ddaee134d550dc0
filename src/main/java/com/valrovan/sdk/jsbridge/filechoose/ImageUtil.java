package com.valrovan.sdk.jsbridge.filechoose;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the gallery picker intent for the web file chooser and reads the picked image back.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * An ACTION_PICK intent over the external image store, limited to images.
     */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Returns the picked image, or null when there is no result or the result was not produced by
     * a picker intent from choosePicture. Some galleries return the image only as clip data.
     */
    public static Uri getPickImageUri(Intent data, Intent pickIntent) {
        // Checking the action means a result from any other intent returns null rather than being
        // read as an image.
        if (data == null || pickIntent == null || !Intent.ACTION_PICK.equals(pickIntent.getAction())) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                // Only the first clip item is taken, even if several were picked.
                uri = clipData.getItemAt(0).getUri();
            }
        }
        return uri;
    }
}
