/*
 * Wraps a ready Intent as a Command; execute hands it to Launcher.launch, which copies the
 * launcher's extras into this same intent before starting it.
 */
package ru.pelraro.mailapp.navigation.command;

import android.content.Intent;
import android.support.annotation.NonNull;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.launcher.Launcher;

public class IntentCommand implements Command {
    @NonNull
    private final Intent intent;

    public IntentCommand(@NonNull Intent intent) {
        this.intent = intent;
    }
    @Override
    public void execute(@NonNull Launcher launcher) {
        launcher.launch(intent);
    }
}
