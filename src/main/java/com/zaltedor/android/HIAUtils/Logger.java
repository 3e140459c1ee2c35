/*
 * Appends timestamped lines of text to a separate text file for each day under "sdcard/", but only
 * while isLoggerEnabled is true. When a write finds that day's file missing, it creates the file
 * and writes a banner with the build info, device model and OS version before the entry.
 * isSpecificBuildSent carries that need from the creation step to the banner write.
 */
package com.zaltedor.android.HIAUtils;

import android.os.Build;
import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Logger {

    /**
     * Gates writeLog; it defaults to false, so nothing is written unless it is set to true.
     */
    private static boolean isLoggerEnabled;
    /**
     * Set when a day's file is newly created and cleared once the banner has been written.
     */
    private static boolean isSpecificBuildSent;

    /**
     * Creates an empty file if none exists; an IOException is only printed, and the FileWriter in
     * writeLog then tries to open the file itself.
     */
    private static void init(String logFileName) {
        File file = new File(logFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String BuildInfo = "HIA build Number is 000001";

    public static void writeLog(String text) {
        if (isLoggerEnabled)
            try {
                Date date = new Date();

                // One file per calendar day, named with the "dd-MM-yyyy" pattern.
                String logFileName = "sdcard/HIA_" + DateFormat.format("dd-MM-yyyy", date.getTime()) + ".txt";

                File file = new File(logFileName);

                if (!file.exists()) {
                    isSpecificBuildSent = true;
                    init(logFileName);
                }
                // true to append to the file
                BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
                try {

                // Each entry starts with newLine and ends with "\n", so entries are separated by a
                // blank line.
                buf.newLine();

                if (isSpecificBuildSent) {
                    String deviceName = Build.MODEL;
                    String deviceOS = Build.VERSION.RELEASE;

                    buf.newLine();
                    buf.newLine();
                    buf.newLine();
                    buf.newLine();
                    buf.newLine();
                    String buildNo = "***************************************************   The Build Info is ==> " + BuildInfo + "  Device Name :" + deviceName + "  Device OS:" + deviceOS + "   ***************************************************";
                    buf.append(buildNo);
                    isSpecificBuildSent = false;
                    buf.newLine();
                    buf.newLine();
                }
                final String timestamp = DateFormat.format("dd-MM-yyyy hh:mm:ss >> ", date.getTime()).toString();

                buf.append(timestamp + text + "\n");
                } finally {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

    }
}
