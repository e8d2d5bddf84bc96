/*
 * Command that measures the app's data directory and external cache directories and logs the sizes
 * as one analytics event. It runs on the FILE_IO executor and builds a size tree three levels deep
 * with StorageSizer. StorageReporter flattens the tree into path keys, and SizeBucketEvaluator
 * buckets every size. The command then returns an OK status.
 */
package ru.pelraro.util.analytics.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsExcluded;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "StorageAnalyticsCommandV2")
class StorageAnalyticsCommand extends Command {

    private final static Log LOG = Log.getLog(StorageAnalyticsCommand.class);

    /**
     * Android context used for the directories and the tracker; separate from the CommandContext
     * passed to onExecute.
     */
    private final Context context;

    StorageAnalyticsCommand(Context context) {
        super(null);
        this.context = context;
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext commandContext) {
        // Walking the file tree is disk-bound work, so it runs on the FILE_IO executor.
        return commandContext.getSingleCommandExecutor("FILE_IO");
    }

    @Nullable
    @Override
    protected Object onExecute(CommandContext context) {
        return buildStatus(context);
    }

    @Nullable
    protected CommandStatus<?> buildStatus(CommandContext context) {
        reportStorage(this.context);
        return new CommandStatus.OK<>();
    }

    @Analytics
    private void reportStorage(Context context) {
        Map<String, String> analyticsParams = new LinkedHashMap<>();
        analyticsParams.putAll(collectStorageSizes());
        // An AnalyticsExcluded context skips logging, although the sizes have already been
        // measured.
        if (!(context instanceof AnalyticsExcluded)) {
            AnalyticsTracker.from(context)
                    .logEvent("AppSizeCalculatedV2_Event",
                            analyticsParams);
        }
    }

    private Map<String, String> collectStorageSizes() {
        File dataDir = ContextCompat.getDataDir(context);
        Map<String, String> flatData;
        // With no data directory the event is still logged, just with no parameters.
        if (dataDir == null) {
            LOG.w("Context.getDataDir has returned null, collecting storage info is useless");
            flatData = new HashMap<>();
        } else {
            StorageSize sizes = StorageSizer.measureStorage(dataDir, context.getExternalCacheDirs(), 3);
            flatData = StorageReporter.flattenSizes(sizes, new SizeBucketEvaluator());
        }
        return flatData;
    }
}
