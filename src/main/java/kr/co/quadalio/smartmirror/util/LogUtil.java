/*
 * Passes messages to Android Log, filtered by a level mask and a list of muted tags. The level
 * constants are bit masks (ERROR 1, WARN 3, DEBUG 7), so each higher level includes the bits of
 * the lower ones, and a call logs only when every bit of its level is set in logLevel. Each format
 * overload builds the message and then calls the plain overload, which does the tag checks.
 */
package kr.co.quadalio.smartmirror.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static final int NONE = 0;
    public static final int ERROR = 1;
    public static final int WARN = 3;
    public static final int DEBUG = 7;

    /**
     * Starts at 0, the NONE value, under which every level check below fails.
     */
    private static int logLevel;

    /**
     * Tags in this list are muted. It starts with only the empty string.
     */
    private static ArrayList<String> filter = new ArrayList<String>(Arrays.asList(""));

    public static void d(String tag, String message)
    {
        // logLevel & 7 equals 7 only when bits 1, 2 and 4 are all set. For example, logLevel 3
        // gives 3, which is below 7, so debug is dropped while warn and error pass.
        if ((logLevel & DEBUG) < DEBUG) {
            return;
        }

        // A null or empty tag or message drops the call, as does a tag found in filter.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message) || filter.contains(nullToEmpty(tag))) {
            return;
        }

        Log.d(nullToEmpty(tag), "" + message);
    }

    public static void d(String tag, String format, Object... args)
    {
        if ((logLevel & DEBUG) < DEBUG) {
            return;
        }

        String message = "";

        if (format != null) {
            try {
                // With no arguments the format string is logged as is, so a literal % in it is
                // never parsed. A bad format with arguments becomes an empty message, which the
                // plain overload then drops.
                if (args.length < 1) {
                    message = format;
                } else {
                    message = String.format(format, args);
                }
            } catch (Exception e) {
                message = "";
            }
        }

        d(tag, message);
    }

    public static void w(String tag, String message)
    {
        // Both bits of 3 must be set, so logLevel 3 or 7 logs warnings.
        if ((logLevel & WARN) < WARN) {
            return;
        }

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message) || filter.contains(nullToEmpty(tag))) {
            return;
        }

        Log.w(nullToEmpty(tag), "" + message);
    }

    public static void w(String tag, String format, Object... args)
    {
        if ((logLevel & WARN) < WARN) {
            return;
        }

        String message = "";

        if (format != null) {
            try {
                if (args.length < 1) {
                    message = format;
                } else {
                    message = String.format(format, args);
                }
            } catch (Exception e) {
                message = "";
            }
        }

        w(tag, message);
    }

    public static void e(String tag, String message)
    {
        // Any odd logLevel has bit 1 set and logs errors.
        if ((logLevel & ERROR) < ERROR) {
            return;
        }

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message) || filter.contains(nullToEmpty(tag))) {
            return;
        }

        Log.e(nullToEmpty(tag), "" + message);
    }

    public static void e(String tag, String format, Object... args)
    {
        if ((logLevel & ERROR) < ERROR) {
            return;
        }

        String message = "";

        if (format != null) {
            try {
                if (args.length < 1) {
                    message = format;
                } else {
                    message = String.format(format, args);
                }
            } catch (Exception e) {
                message = "";
            }
        }

        e(tag, message);
    }

    private static String nullToEmpty(String str)
    {
        return str == null ? "" : str;
    }
}
