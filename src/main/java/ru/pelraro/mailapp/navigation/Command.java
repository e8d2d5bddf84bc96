package ru.pelraro.mailapp.navigation;

import android.support.annotation.NonNull;

import ru.pelraro.mailapp.navigation.launcher.Launcher;

/**
 * A navigation action run through a Launcher.
 */
public interface Command {
    void execute(@NonNull Launcher launcher);
}
