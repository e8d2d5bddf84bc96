/*
 * Each Log fixes its tag and lowest level when created; d, i and w compare that level with their
 * own, while e always writes.
 */
package ru.pelraro.util.log;

/**
 * Writes to android.util.Log under the tag of the class's {@link LogConfig}, from its level up.
 */
public class Log {

    private final String tag;
    private final Level level;

    private Log(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    public static Log getLog(Class<?> clazz) {
        LogConfig config = clazz.getAnnotation(LogConfig.class);
        // Without the annotation the tag is the simple class name and the level is D.
        return config == null ? new Log(clazz.getSimpleName(), Level.D) : new Log(config.logTag(), config.logLevel());
    }

    public void d(String message) {
        if (level.compareTo(Level.D) <= 0) {
            android.util.Log.d(tag, message);
        }
    }

    public void i(String message) {
        if (level.compareTo(Level.I) <= 0) {
            android.util.Log.i(tag, message);
        }
    }

    public void w(String message) {
        if (level.compareTo(Level.W) <= 0) {
            android.util.Log.w(tag, message);
        }
    }

    public void e(String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
