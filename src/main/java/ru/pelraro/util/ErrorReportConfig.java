package ru.pelraro.util;

import android.content.Context;

/**
 * How an error report is sent: here under the app's package name.
 */
public class ErrorReportConfig {

    private final String source;

    private ErrorReportConfig(String source) {
        this.source = source;
    }

    public static ErrorReportConfig from(Context context) {
        // The source is the package name, fixed when the config is made.
        return new ErrorReportConfig(context.getPackageName());
    }

    String getSource() {
        return source;
    }
}
