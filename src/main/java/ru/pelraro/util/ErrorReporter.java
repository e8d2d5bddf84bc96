/*
 * Logs each report with its exception at error level under the "ErrorReporter" tag, the message
 * prefixed by the config's source and a colon.
 */
package ru.pelraro.util;

import android.content.Context;

/**
 * Writes error reports to the app's log.
 */
public class ErrorReporter {

    public static final String TAG = "ErrorReporter";

    public ErrorReporter(Context context) {
    }

    public void report(String message, Exception e, ErrorReportConfig config) {
        android.util.Log.e(TAG, config.getSource() + ": " + message, e);
    }
}
