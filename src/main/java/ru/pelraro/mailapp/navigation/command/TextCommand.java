/*
 * Carries a message string as a Command; executing it passes the text to Launcher.openInApp, which
 * both launchers here show as an error notification.
 */
package ru.pelraro.mailapp.navigation.command;

import android.support.annotation.NonNull;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.launcher.Launcher;

public class TextCommand implements Command {
    public final String text;

    public TextCommand(String text) {
        this.text = text;
    }

    @Override
    public void execute(@NonNull Launcher launcher) {
        launcher.openInApp(text);
    }
}
