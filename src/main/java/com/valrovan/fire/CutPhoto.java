package com.valrovan.fire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the player pick a photo from the gallery, cuts the largest centred square out of it and
 * scales that to cut_size x cut_size pixels. The PNG is written to the app's files directory and
 * its path is sent to Unity; an empty path means the pick was cancelled or failed.
 */
public class CutPhoto extends Activity {

    private static final String TAG = "CutPhoto";
    private static final int PICK_PHOTO_REQUEST = 10021;
    /**
     * UnitySendMessage addresses a GameObject by this name and calls this method on it; both must
     * match the Unity scene.
     */
    private static final String GAME_OBJ_NAME = "ValroVanSdkCallback";
    private static final String CALLBACK_FUNC = "onCutPhotoCallback";
    private static final String PHOTO_FILE_NAME = "cut_photo.png";

    /**
     * Edge length of the result in pixels, set by FireUnityActivity.CutPhoto before this starts.
     * A value of 0 or less keeps the square at its own size.
     */
    public static int cut_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on the first create; after a recreate its result still arrives
        // through onActivityResult, and opening it again would stack a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO_REQUEST) {
            return;
        }
        // Every result ends with exactly one message to Unity, either the path or an empty string,
        // and then the activity finishes.
        String path = "";
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = cutAndSave(data.getData());
        }
        UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, path);
        finish();
    }

    private String cutAndSave(Uri uri) {
        Bitmap source = decode(uri);
        if (source == null) {
            return "";
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // The crop is centred. For example, 4000x3000 gives a side of 3000 cut from x = 500, y =
        // 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap result = cut_size > 0 ? Bitmap.createScaledBitmap(square, cut_size, cut_size, true) : square;

        // The external files directory can be null when shared storage is unavailable; the
        // internal files directory is used then.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file name is fixed, so each pick overwrites the previous photo.
        File file = new File(dir, PHOTO_FILE_NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "save photo failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Decodes the picked image, sampled down so its shorter side stays at or above the wanted
     * size, which keeps large camera photos from filling the memory.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass uses up the stream, so the image is opened again for the real
            // decode.
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int shortSide = Math.min(options.outWidth, options.outHeight);
            int sampleSize = 1;
            if (cut_size > 0) {
                // Only powers of two are tried. For example, with a short side of 3000 and
                // cut_size 512, 1500 and 750 pass but 375 fails, so the sample size is 4 and the
                // decoded short side is 750.
                while (shortSide / (sampleSize * 2) >= cut_size) {
                    sampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "read photo failed: " + e.getMessage());
        }
        return null;
    }
}
