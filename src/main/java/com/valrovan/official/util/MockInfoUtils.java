/*
 * Parses a fixed file of key=value lines into a MockInfo and always returns one. If the file is
 * missing or unreadable, the IOException is logged and the result is partly or wholly unset.
 */
package com.valrovan.official.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MockInfoUtils {

    private static final String TAG = MockInfoUtils.class.getSimpleName();

    private static final String PATH_MOCK_INFO = "/data/devicesign/mock.info";

    public static MockInfo readMockInfo() {
        MockInfo mock = new MockInfo();
        try {
            File file = new File(PATH_MOCK_INFO);
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line;

            while ((line = br.readLine()) != null) {
                // A line must split into exactly two parts. "oaid=abc" sets oaid to "abc", but
                // "oaid=a=b" gives three parts and "oaid=" gives one, since split drops trailing
                // empty strings, so both are skipped. Keys match case-sensitively with no
                // trimming, unknown keys are ignored, and a later duplicate overwrites an earlier
                // one.
                String[] split = line.split("=");
                if (split.length == 2) {
                    if (split[0].equals("oaid")) {
                        mock.setOaid(split[1]);
                    } else if (split[0].equals("vaid")) {
                        mock.setVaid(split[1]);
                    } else if (split[0].equals("aaid")) {
                        mock.setAaid(split[1]);
                    } else if (split[0].equals("humeChannel")) {
                        mock.setHumeChannel(split[1]);
                    }
                }
            }
            br.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return mock;
    }
}
