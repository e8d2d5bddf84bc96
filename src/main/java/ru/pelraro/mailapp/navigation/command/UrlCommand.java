/*
 * Carries a url as a Command; executing it calls openChromeTab rather than launch, so the
 * launcher's extras bundle is never applied.
 */
package ru.pelraro.mailapp.navigation.command;

import android.support.annotation.NonNull;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.launcher.Launcher;

public class UrlCommand implements Command {
    @NonNull
    private final String url;

    public UrlCommand(@NonNull String url) {
        this.url = url;
    }

    @Override
    public void execute(@NonNull Launcher launcher) {
        launcher.openChromeTab(url);
    }
}
