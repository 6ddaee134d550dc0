/*
 * Rebuilds a file from an old copy and a BSDIFF40 patch with the jbsdiff library. createPatch
 * loads both inputs whole into memory through readFile, streams the patched bytes into the target
 * file, and reports the outcome as an int status instead of throwing.
 */
package com.valrovan.sdk.so;

import com.valrovan.sdk.util.DebugLog;

import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 增量更新：将 BSDIFF40 补丁应用到旧安装包上，生成新安装包
 */
public class PatchUtil {

    private static final String TAG = "PatchUtil";

    /**
     * Despite its name this applies a patch: oldApkPath + patchPath gives newApkPath.
     *
     * @return 0 on success, -1 on any failure (the new file is then removed)
     */
    public static int createPatch(String oldApkPath, String newApkPath, String patchPath) {
        OutputStream out = null;
        File newApk = new File(newApkPath);
        try {
            byte[] oldBytes = readFile(new File(oldApkPath));
            byte[] patchBytes = readFile(new File(patchPath));
            out = new FileOutputStream(newApk);
            // Patch.patch writes straight into out, so a failure midway leaves a partial file
            // behind, which the code after the finally block removes.
            Patch.patch(oldBytes, patchBytes, out);
            // Closing inside the try makes an error on close count as a failure; nulling out keeps
            // finally from closing it a second time.
            out.close();
            out = null;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error(TAG, "patch failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, since success returns from the try; finally has already
        // closed the stream before the delete.
        newApk.delete();
        return -1;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            // The file length only presizes the buffer; the loop reads to end of stream, so the
            // result holds whatever bytes are actually there.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }
}
