package ru.pelraro.helpers;

import android.util.SparseArray;

import java.util.Map;

import ru.pelraro.mailbox.cmd.Command;

/**
 * The commands that load and save the helpers of all logins in the local store.
 */
public interface HelpersCommandSource {

    Command<String, Map<String, SparseArray<Helper>>> createLoadCommand();

    /**
     * Writes the given snapshot for all logins. The command yields a Boolean.
     */
    Command<?, Boolean> createSaveCommand(Map<String, SparseArray<Helper>> helpers);
}
