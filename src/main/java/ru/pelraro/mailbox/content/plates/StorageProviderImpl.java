/*
 * Keeps the application context rather than the one given, so an Activity passed to from is not
 * held, and hands out its private files directory.
 */
package ru.pelraro.mailbox.content.plates;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StorageProviderImpl {

    private final Context context;

    private StorageProviderImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static StorageProviderImpl from(Context context) {
        return new StorageProviderImpl(context);
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }
}
