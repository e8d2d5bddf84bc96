/*
 * Local helper storage in a file named helpers inside the app's files directory. The load command
 * reads helpers grouped by string key and helper id, and the save command writes such a map.
 */
package ru.pelraro.helpers;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.util.Map;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.LoadHelpersFromFileCommand;
import ru.pelraro.mailbox.cmd.SaveHelpersToFileCommand;

public class FileHelpersCommands implements HelpersCommandSource {
    private final String helpersPath;
    public FileHelpersCommands(Context context) {
        // Both commands share this path, so what a save writes is what a later load reads.
        this.helpersPath = context.getFilesDir().getAbsolutePath() + File.separator + "helpers";
    }

    @Override
    public Command<String, Map<String, SparseArray<Helper>>> createLoadCommand() {
        return new LoadHelpersFromFileCommand(helpersPath);
    }

    @Override
    public Command<?, Boolean> createSaveCommand(Map<String, SparseArray<Helper>> helpers) {
        return new SaveHelpersToFileCommand(helpers, helpersPath);
    }
}
