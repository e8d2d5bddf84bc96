/*
 * Base strategy for carrying out a Command's effect: subclasses decide how to start an intent,
 * open a url in a tab, or show text inside the app. The context is held weakly, so getContext may
 * return null once it is collected, and subclasses must check it.
 */
package ru.pelraro.mailapp.navigation.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * В некотором смысле паттерн "стратегия". В качестве стратегии используется способ запуска вне приложения.
 * Например запуск активити, chrometabs и т.п.
 */

public abstract class Launcher<T extends Context> {

    @NonNull
    private final WeakReference<T> contextRef;
    /**
     * Mutable bundle exposed through getExtras; only launch copies it into intents, while
     * openChromeTab and openInApp ignore it.
     */
    private final Bundle extras = new Bundle();

    public Launcher(@NonNull T context) {
        contextRef = new WeakReference<>(context);
    }

    @Nullable
    protected T getContext() {
        return contextRef.get();
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }

    abstract protected void startIntent(@NonNull Intent intent);

    public void launch(@NonNull Intent intent) {
        intent.putExtras(extras);
        startIntent(intent);
    }

    public abstract void openChromeTab(@NonNull String url);

    public abstract void openInApp(String text);
}
