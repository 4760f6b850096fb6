/*
 * Writes Android log lines under one tag, each prefixed with the caller's line number, class and
 * method. Every public level method funnels into one of two private log overloads. The
 * String-plus-arguments one formats first and hands off to the Object one, which decides whether
 * to write, finds the calling frame on the current thread's stack and sends the line to the
 * matching android.util.Log method. ERROR messages are written regardless of the WRITE_LOG switch,
 * which enbale turns on.
 */
package com.velnorel.common.utils;

import android.util.Log;

public class L {
    private static final String TAG = "APP-LOG";
    /**
     * Public and mutable, so code outside this class can switch logging either way; every log call
     * reads it at write time.
     */
    public static boolean WRITE_LOG = false;

    public static void enbale() {
        WRITE_LOG = true;
    }

    /**
     * The no-argument variants log a fixed "..." marker, which just records that the caller's line
     * was reached.
     */
    public static void i() {
        log(Log.INFO, null, "...");
    }

    public static void d() {
        log(Log.DEBUG, null, "...");
    }

    public static void e() {
        log(Log.ERROR, null, "...");
    }

    public static void v() {
        log(Log.VERBOSE, null, "...");
    }

    public static void w() {
        log(Log.WARN, null, "...");
    }

    /**
     * Each level offers the same five overloads: throwable only, any object via toString, format
     * string with arguments, and the two throwable-plus-message forms.
     */
    public static void v(Throwable pThrowable) {
        log(Log.VERBOSE, pThrowable, null);
    }

    public static void v(Object pMsg) {
        log(Log.VERBOSE, null, pMsg);
    }

    /**
     * A call with a single String and no arguments resolves to the Object overload instead, since
     * Java prefers a non-varargs match.
     */
    public static void v(String pMsg, Object... args) {
        log(Log.VERBOSE, null, pMsg, args);
    }

    public static void v(Throwable pThrowable, Object pMsg) {
        log(Log.VERBOSE, pThrowable, pMsg);
    }

    public static void v(Throwable pThrowable, String pMsg, Object... args) {
        log(Log.VERBOSE, pThrowable, pMsg, args);
    }


    public static void d(Throwable pThrowable) {
        log(Log.DEBUG, pThrowable, null);
    }

    public static void d(Object pMsg) {
        log(Log.DEBUG, null, pMsg);
    }

    public static void d(String pMsg, Object... args) {
        log(Log.DEBUG, null, pMsg, args);
    }

    public static void d(Throwable pThrowable, Object pMsg) {
        log(Log.DEBUG, pThrowable, pMsg);
    }

    public static void d(Throwable pThrowable, String pMsg, Object... args) {
        log(Log.DEBUG, pThrowable, pMsg, args);
    }


    public static void i(Throwable pThrowable) {
        log(Log.INFO, pThrowable, null);
    }

    public static void i(Object pMsg) {
        log(Log.INFO, null, pMsg);
    }

    public static void i(String pMsg, Object... args) {
        log(Log.INFO, null, pMsg, args);
    }

    public static void i(Throwable pThrowable, Object pMsg) {
        log(Log.INFO, pThrowable, pMsg);
    }

    public static void i(Throwable pThrowable, String pMsg, Object... args) {
        log(Log.INFO, pThrowable, pMsg, args);
    }


    public static void w(Throwable pThrowable) {
        log(Log.WARN, pThrowable, null);
    }

    public static void w(Object pMsg) {
        log(Log.WARN, null, pMsg);
    }

    public static void w(String pMsg, Object... args) {
        log(Log.WARN, null, pMsg, args);
    }

    public static void w(Throwable pThrowable, Object pMsg) {
        log(Log.WARN, pThrowable, pMsg);
    }

    public static void w(Throwable pThrowable, String pMsg, Object... args) {
        log(Log.WARN, pThrowable, pMsg, args);
    }


    public static void e(Throwable pThrowable) {
        log(Log.ERROR, pThrowable, null);
    }

    public static void e(Object pMsg) {
        log(Log.ERROR, null, pMsg);
    }

    public static void e(String pMsg, Object... args) {
        log(Log.ERROR, null, pMsg, args);
    }

    public static void e(Throwable pThrowable, Object pMsg) {
        log(Log.ERROR, pThrowable, pMsg);
    }

    public static void e(Throwable pThrowable, String pMsg, Object... args) {
        log(Log.ERROR, pThrowable, pMsg, args);
    }

    private static void log(int pType, Throwable pThrowable, String pMsg,
                            Object... args) {
        // Formatting runs only when arguments are present, so a message containing a percent sign
        // passes through untouched when given alone.
        if (args != null && args.length != 0) {
            pMsg = String.format(pMsg, args);
        }
        log(pType, pThrowable, pMsg);
    }

    // Errors are always written; other levels only when logging is enabled.
    private static void log(int pType, Throwable pThrowable, Object pMsg) {
        if (pType == Log.ERROR || WRITE_LOG) {
            StackTraceElement[] traces;
            // The stack is captured only after the level check passes, so disabled non-error calls
            // skip this cost.
            traces = Thread.currentThread().getStackTrace();

            StringBuilder logMsg = new StringBuilder();
            // The caller is the first frame after this class's own frames, so the format
            // overloads' extra frame doesn't shift it.
            int index = 0;
            while (!L.class.getName().equals(traces[index].getClassName())) {
                index++;
            }
            while (L.class.getName().equals(traces[index].getClassName())) {
                index++;
            }
            StackTraceElement caller = traces[index];
            String callingClass = caller.getClassName();
            // Keeps only the simple name, so com.example.ui.MainActivity becomes MainActivity,
            // while a nested class keeps its suffix, as in MainActivity$1.
            callingClass = callingClass.substring(callingClass.lastIndexOf(".") + 1);
            int lineNumber = caller.getLineNumber();
            String methodName = caller.getMethodName();
            // The finished prefix reads like (42)MainActivity.onCreate(): followed by the message.
            logMsg.append("(");
            logMsg.append(lineNumber);
            logMsg.append(")");
            logMsg.append(callingClass);
            logMsg.append(".");
            logMsg.append(methodName);
            logMsg.append("(): ");

            // A throwable-only call passes a null message, leaving just the location prefix ahead
            // of the stack trace.
            if (pMsg != null) {
                logMsg.append(pMsg.toString());
            }
            // Each level picks the Log method of the same priority and passes the throwable only
            // when one was given; any other level value writes nothing.
            switch (pType) {
                case Log.VERBOSE: {
                    if (pThrowable != null) {
                        Log.v(TAG, logMsg.toString(), pThrowable);
                    } else {
                        Log.v(TAG, logMsg.toString());
                    }
                    break;
                }
                case Log.DEBUG: {
                    if (pThrowable != null) {
                        Log.d(TAG, logMsg.toString(), pThrowable);
                    } else {
                        Log.d(TAG, logMsg.toString());
                    }
                    break;
                }
                case Log.INFO: {
                    if (pThrowable != null) {
                        Log.i(TAG, logMsg.toString(), pThrowable);
                    } else {
                        Log.i(TAG, logMsg.toString());
                    }
                    break;
                }
                case Log.WARN: {
                    if (pThrowable != null) {
                        Log.w(TAG, logMsg.toString(), pThrowable);
                    } else {
                        Log.w(TAG, logMsg.toString());
                    }
                    break;
                }
                case Log.ERROR: {
                    if (pThrowable != null) {
                        Log.e(TAG, logMsg.toString(), pThrowable);
                    } else {
                        Log.e(TAG, logMsg.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static boolean isEnable() {
        return WRITE_LOG;
    }
}
