/*
 * Filesystem helpers built on java.io.File: access checks, copying a stream to a file, creating
 * and deleting files and directory trees, splitting paths, reading asset text, and renaming with
 * diagnostic exceptions. Most methods report failure by returning false or null and swallow the
 * exception. ensureDirectory and renameFile instead throw the nested IOException subclasses
 * declared below. writeStreamToFile is the copy core that copyFile delegates to, and it creates
 * the target's parent directories before writing.
 */
package com.valrovan.sdk.common.util2;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils2 {
    /**
     * Flag values for createFile. Only OVERWRITE (1) recreates an existing file; KEEP and any
     * other value leave it as it is.
     */
    public static final int KEEP = 0;
    public static final int OVERWRITE = 1;

    /**
     * 检查指定文件是否可读
     */
    public static boolean isReadable(File file) {
        // A null, missing or unreadable file all give false.
        return file != null && file.exists() && file.canRead();
    }

    public static boolean isReadable(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return isReadable(new File(filePath));
    }

    /**
     * 检查指定文件是否可写
     */
    public static boolean isWritable(File file) {
        return file != null && file.exists() && file.canWrite();
    }

    public static boolean isWritable(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return isWritable(new File(filePath));
    }

    public static boolean copyFile(File fromFile, File toFile) {
        try {
            // The opened stream is handed to writeStreamToFile, which closes it. A missing source
            // gives false before anything is written.
            return writeStreamToFile(new FileInputStream(fromFile), toFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeStreamToFile(InputStream is, String filePath) {
        FileOutputStream fileOutputStream = null;
        byte[] b = new byte[1024];
        try {
            File file = new File(filePath);
            File dir = file.getParentFile();
            // Parent directories are created first. If that fails, the error is logged and the
            // input stream is never read.
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtils.error("创建文件夹失败：" + dir.getAbsolutePath());
                return false;
            }
            fileOutputStream = new FileOutputStream(file);
            int nRead;
            // Copies in 1024-byte chunks until read returns -1, writing only the nRead bytes that
            // each read filled.
            while ((nRead = is.read(b)) != -1) {
                fileOutputStream.write(b, 0, nRead);
            }
            is.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here on every exit, including the early return and the error
            // path, so the caller must not reuse is.
            try {
                is.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean createFile(String filePath, int flag) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    // An existing file is replaced by an empty one only for OVERWRITE. Otherwise
                    // it is left alone and still counts as success.
                    if (flag == 1) {
                        file.delete();
                        file.createNewFile();
                    }
                } else {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    file.createNewFile();
                }
                // result becomes true whenever the steps above finish without throwing; their
                // boolean return values do not affect it.
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static void deleteRecursively(File file) {
        try {
            // Children are removed first, depth-first, because File.delete refuses a non-empty
            // directory. listFiles returns null on an I/O error, and then only the delete below is
            // attempted.
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                }
            }
            // Runs for files and directories alike. Any exception is swallowed, so a partial
            // delete goes unreported.
            file.delete();
        } catch (Exception e) {
        }
    }

    public static void deleteRecursively(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            deleteRecursively(new File(filePath));
        }
    }

    public static String getParentPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        int n = path.lastIndexOf(File.separator);
        // Splits at the last separator: with '/', the path 'a/b/c' gives 'a/b'. A path without a
        // separator gives an empty string.
        return n == -1 ? "" : path.substring(0, n);
    }

    public static boolean exists(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        try {
            return new File(filepath).exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static File[] listFiles(String dirpath) {
        File file = new File(dirpath);
        // Returns null when the path is not an existing directory. An existing directory can still
        // give null from listFiles on an I/O error.
        return (file.exists() && file.isDirectory()) ? file.listFiles() : null;
    }

    public static boolean createParentDirs(String file) {
        boolean result = false;
        String parentPath = getParentPath(file);
        // Returns false when the path has no parent part. Returns true when the parent already is
        // a directory; otherwise returns whatever mkdirs reports.
        if (!StringUtils.isEmpty(parentPath)) {
            File path = new File(parentPath);
            if (path.exists() && path.isDirectory()) {
                return true;
            }
            return path.mkdirs();
        }
        return result;
    }

    public static void ensureDirectory(File directory) throws DirectoryCreateException {
        // A regular file in the way is deleted first so that a directory can take its name.
        if (directory.exists() && !directory.isDirectory()) {
            if (!directory.delete()) {
                throw new DirectoryCreateException(directory.getAbsolutePath(),
                        new FileDeleteException(directory.getAbsolutePath()));
            }
        }
        // mkdirs returns false when the directory already exists, so the isDirectory check keeps
        // that case from throwing.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new DirectoryCreateException(directory.getAbsolutePath());
        }
    }

    public static StringBuilder readAssetText(Context context, String fileName) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder("");
        try {
            InputStreamReader stream = new InputStreamReader(context.getAssets().open(fileName));
            reader = new BufferedReader(stream);
            while (true) {
                String str = reader.readLine();
                if (str == null) {
                    break;
                }
                // A CRLF is added only once the builder holds text, so lines are joined without a
                // leading or trailing separator.
                if (!builder.toString().equals("")) {
                    builder.append("\r\n");
                }
                builder.append(str);
            }
        } catch (IOException e) {
            // 读取失败时返回已读取的内容
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return builder;
    }

    public static class DirectoryCreateException extends IOException {
        public DirectoryCreateException(String message) {
            super(message);
        }

        public DirectoryCreateException(String message, Throwable cause) {
            super(message);
            // The cause is attached with initCause because this constructor passes only the
            // message to super.
            initCause(cause);
        }
    }

    public static class FileDeleteException extends IOException {
        public FileDeleteException(String message) {
            super(message);
        }
    }

    public static class FileRenameException extends IOException {
        public FileRenameException(String message) {
            super(message);
        }

        public FileRenameException(String message, Throwable cause) {
            super(message);
            initCause(cause);
        }
    }

    public static class ParentDirMissingException extends FileNotFoundException {
        public ParentDirMissingException(String message) {
            super(message);
        }
    }

    public static void renameFile(File oldFile, File newFile) throws FileRenameException {
        // Any existing target is deleted first so that renameTo can take its name. Whether that
        // delete worked is judged below from newFile.exists().
        newFile.delete();
        if (!oldFile.renameTo(newFile)) {
            IOException exception = null;
            // The cause is chosen from what is on disk after the failed rename. A target that
            // still exists means it could not be deleted. Otherwise a missing source directory or
            // a missing source file is reported, and if neither applies the cause is null.
            if (!newFile.exists()) {
                if (!oldFile.getParentFile().exists()) {
                    exception = new ParentDirMissingException(oldFile.getAbsolutePath());
                } else if (!oldFile.exists()) {
                    exception = new FileNotFoundException(oldFile.getAbsolutePath());
                }
            } else {
                exception = new FileDeleteException(newFile.getAbsolutePath());
            }
            // A failed rename always ends in FileRenameException, with the chosen cause chained to
            // it.
            throw new FileRenameException("Unknown error renaming "
                    + oldFile.getAbsolutePath()
                    + " to "
                    + newFile.getAbsolutePath(), exception);
        }
    }
}
