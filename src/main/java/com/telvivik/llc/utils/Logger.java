/*
 * Forwards each public level method, with the default tag OKL or a caller-given one, to log, which
 * maps a level number to the matching android.util.Log call; clearing the public enabled flag
 * silences every level at once.
 */
package com.telvivik.llc.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
    public static boolean enabled = true;
    private static String TAG = "OKL";

    public static void wtf(String msg) {
        Logger.log(Logger.TAG, msg, 6);
    }

    public static void wtf(String tag, String msg) {
        Logger.log(tag, msg, 6);
    }

    public static void d(String msg) {
        Logger.log(Logger.TAG, msg, 2);
    }

    public static void d(String tag, String msg) {
        Logger.log(tag, msg, 2);
    }

    public static void e(String msg) {
        Logger.log(Logger.TAG, msg, 5);
    }

    public static void e(String tag, String msg) {
        Logger.log(tag, msg, 5);
    }

    public static void i(String msg) {
        Logger.log(Logger.TAG, msg, 3);
    }

    public static void i(String tag, String msg) {
        Logger.log(tag, msg, 3);
    }

    /**
     * Levels run 1 verbose, 2 debug, 3 info, 4 warn, 5 error and 6 wtf; any other number prints
     * nothing.
     */
    private static void log(String tag, String msg, int level) {
        if(Logger.enabled) {
            switch(level) {
            case 1: {
                Log.v(tag, msg);
                return;
            }
            case 2: {
                Log.d(tag, msg);
                return;
            }
            case 3: {
                Log.i(tag, msg);
                return;
            }
            case 4: {
                Log.w(tag, msg);
                return;
            }
            case 5: {
                Log.e(tag, msg);
                return;
            }
            // wtf messages go out at WARN priority through println instead of Log.wtf, so they are
            // shown and filtered like warnings.
            case 6: {
                Log.println(Log.WARN, tag, msg);
            }
            }
        }
    }

    public static void v(String msg) {
        Logger.log(Logger.TAG, msg, 1);
    }

    public static void v(String tag, String msg) {
        Logger.log(tag, msg, 1);
    }

    public static void w(String msg) {
        Logger.log(Logger.TAG, msg, 4);
    }

    public static void w(String tag, String msg) {
        Logger.log(tag, msg, 4);
    }

    @SuppressLint(value={"SdCardPath"}) 
    private static void writeLog(String tag, String msg) {
        File logFile = new File("/sdcard/burro_log.txt");

        if(logFile != null) {
            try {
                if(!logFile.exists()) {
                    logFile.createNewFile();
                }
   
                // FileWriter is opened without append, so each call replaces the whole file; the
                // separator line follows the message with no newline between them.
                BufferedWriter bw = new BufferedWriter(new FileWriter(logFile));
                bw.write(tag);

                bw.write("\n");
                bw.write(msg);
                bw.write("------------------------------------------------------------------------------:");

                bw.close();
            }
            catch(IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}
