/*
 * Command group that first gathers request parameters on the IPC executor, then adds one Omicron
 * and one Rb server command built from them. Each server command that finishes with an OK status
 * adds its payload to a shared holder under its type and sets the holder as the group result. The
 * result therefore holds whichever of the two succeeded. Failed server commands add nothing, and
 * if neither succeeds this group sets no result.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.OmicronCommand;
import ru.pelraro.mailbox.cmd.server.OmicronParams;
import ru.pelraro.mailbox.cmd.server.RbCommand;
import ru.pelraro.mailbox.cmd.server.RbParams;
import ru.pelraro.mailbox.cmd.server.StatusChecker;

public class LoadRemoteConfigCommand extends CommandGroup {

    private ConfigurationHolder holder = new ConfigurationHolder();
    private final Context context;

    /**
     * First step of the group: builds default Omicron params from the context and Rb params for a
     * fixed slot string.
     */
    @VisibleForTesting
    static class LoadIpcParamsCommand extends Command<Object, LoadIpcParamsCommand.IpcParams> {
        private final Context context;

        /**
         * Pair of the parameters used to build the two server commands.
         */
        static class IpcParams {

            private final OmicronParams omicronParams;
            private final RbParams rbParams;

            private IpcParams(OmicronParams omicronParams, RbParams rbParams) {
                this.omicronParams = omicronParams;
                this.rbParams = rbParams;
            }

            OmicronParams getOmicronParams() {
                return omicronParams;
            }

            RbParams getRbParams() {
                return rbParams;
            }
        }

        @VisibleForTesting
        LoadIpcParamsCommand(Context context) {
            super(null);
            this.context = context;
        }

        @NonNull
        @Override
        protected CodeExecutor selectCodeExecutor(CommandContext commandContext) {
            return commandContext.getSingleCommandExecutor("IPC");
        }

        @Nullable
        @Override
        protected IpcParams onExecute(CommandContext context) {
            return loadParams(context);
        }

        @Nullable
        protected IpcParams loadParams(CommandContext commandContext) {
            return new IpcParams(OmicronParams.Default.from(context), RbParams.Default.fromSlot(context, "10457"));
        }
    }

    public LoadRemoteConfigCommand(Context context) {
        this.context = context;
        // Only the parameter step is added here, because the server commands need its result.
        addCommand(new LoadIpcParamsCommand(context));
    }

    @Override
    @Nullable
    protected <R> R onExecuteCommand(Command<?, R> cmd, CommandContext context) {
        final R result = super.onExecuteCommand(cmd, context);
        // The server commands can only be built once the parameters exist, so they are appended to
        // the group at this point.
        if (cmd instanceof LoadIpcParamsCommand && result instanceof LoadIpcParamsCommand.IpcParams) {
            LoadIpcParamsCommand.IpcParams ipcParams = (LoadIpcParamsCommand.IpcParams) result;
            addCommand(new OmicronCommand(this.context, ipcParams.getOmicronParams()));
            addCommand(new RbCommand(this.context, ipcParams.getRbParams()));
        } else if (cmd instanceof OmicronCommand && StatusChecker.statusOK(result)) {
            // The cast relies on statusOK having confirmed an OK status that carries a payload.
            CommandStatus.OK<ConfigurationPayload> status = (CommandStatus.OK<ConfigurationPayload>) result;
            holder.addItem(ConfigurationType.OMICRON, status.getData());
            setResult(holder);

        } else if (cmd instanceof RbCommand && StatusChecker.statusOK(result)) {
            CommandStatus.OK<ConfigurationPayload> status = (CommandStatus.OK<ConfigurationPayload>) result;
            // Both server branches set the same holder instance, so a second success only adds an
            // entry to the result already set.
            holder.addItem(ConfigurationType.RB, status.getData());
            setResult(holder);
        }

        return result;
    }
}
