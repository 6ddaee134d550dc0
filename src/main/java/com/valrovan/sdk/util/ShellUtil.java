/*
 * Runs external commands through Runtime.exec and returns their standard output as one string.
 * hasCloudService builds on it to look for a fixed package name in the installed package list.
 * isEnabled reports false.
 */
package com.valrovan.sdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtil {

    public static boolean isEnabled(){
        return false;
    }

    //检测功能  命令行
    private static boolean hasCloudService() {
        try {
            // Runs through sh -c so the shell handles the pipe into grep. Any output line
            // containing the package name returns true, and any exception returns false.
            String ret = execCommand(new String[]{"sh", "-c",
                    "pm list package | grep com.kptech.cloudservice"});
            String[] line = ret.split("\n");
            if (line != null && line.length > 0) {
                for (int i = 0; i < line.length; i++) {
                    if (line[i].contains("com.kptech.cloudservice")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only standard output is read, in 4096-character chunks until the end of the stream, and only
     * then does the method wait for the process to exit. IO and interrupt failures are rethrown
     * wrapped in RuntimeException.
     */
    public static String execCommand(String[] command) {
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            int read;
            char[] buffer = new char[4096];
            StringBuffer output = new StringBuffer();
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = reader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            reader.close();
            // Waits for the command to finish.
            process.waitFor();
            return output.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

}
