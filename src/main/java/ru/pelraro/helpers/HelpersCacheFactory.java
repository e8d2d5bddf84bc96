package ru.pelraro.helpers;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.util.log.Log;

/**
 * Builds the helpers cache from the local store and writes it back there.
 */
public class HelpersCacheFactory {

    private static final Log LOG = Log.getLog(HelpersCacheFactory.class);

    private final CommandContext commandContext;
    private final HelpersCommandSource localCommands;

    public HelpersCacheFactory(CommandContext commandContext, HelpersCommandSource localCommands) {
        this.commandContext = commandContext;
        this.localCommands = localCommands;
    }

    /**
     * Waits for the local store; an empty cache when it can't be read.
     */
    public HelpersCache createCache() {
        Map<String, SparseArray<Helper>> helpers;
        try {
            // Blocks the calling thread until the load finishes.
            helpers = localCommands.createLoadCommand().execute(commandContext).get();
        } catch (InterruptedException | ExecutionException e) {
            LOG.e("Helpers not loaded from the local store", e);
            // On failure the cache starts empty and fills only from later puts.
            helpers = new HashMap<String, SparseArray<Helper>>();
        }
        return new HelpersCache(helpers);
    }

    public void save(HelpersCache cache) {
        // Hands the save a snapshot and returns without waiting for the write.
        localCommands.createSaveCommand(cache.copyAll()).execute(commandContext);
    }
}
