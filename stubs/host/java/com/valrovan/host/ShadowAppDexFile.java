// Stands in for the device's dex reader (the native part of dalvik.system.DexFile) under
// Robolectric: on a phone, DexFile(getPackageCodePath()).entries() lists the classes in the app's
// APK; here the app's code is the compiled class directory on the class path, so the list is the
// classes found there. Registered in src/test/resources/robolectric.properties.
package com.valrovan.host;

import dalvik.system.DexFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@Implements(DexFile.class)
public class ShadowAppDexFile {

    /**
     * The class names in the app's code: every .class file under the class path root that holds
     * the app's Application class (the code the manifest's application belongs to).
     */
    @Implementation
    protected static String[] getClassNameList(Object cookie) {
        // Ignores the cookie: every DexFile lists this one class directory, where a device lists
        // that dex file's classes.
        String appClass = RuntimeEnvironment.getApplication().getClass().getName().replace('.', '/') + ".class";
        URL url = ShadowAppDexFile.class.getClassLoader().getResource(appClass);
        List<String> names = new ArrayList<>();
        if (url != null && "file".equals(url.getProtocol())) {
            String path = new File(url.getPath()).getPath();
            File root = new File(path.substring(0, path.length() - appClass.length()));
            collect(root, "", names);
        }
        return names.toArray(new String[0]);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - ".class".length()));
            }
        }
    }
}
