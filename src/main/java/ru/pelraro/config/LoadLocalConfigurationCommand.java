/*
 * Command group that runs the etalon command for the bundled "configuration.json" asset. When that
 * command yields a payload, the group's result becomes a holder containing that payload tagged as
 * RB; otherwise this group sets no result.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.Nullable;

import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.CommandGroup;

public class LoadLocalConfigurationCommand  extends CommandGroup {

    private ConfigurationHolder holder = new ConfigurationHolder();

    public LoadLocalConfigurationCommand(Context context) {
        addCommand(new LoadEtalonConfigurationCommand(context, "configuration.json"));
    }

    @Override
    @Nullable
    protected <R> R onExecuteCommand(Command<?, R> cmd, CommandContext context) {
        final R result = super.onExecuteCommand(cmd, context);
        // The file-name check keeps any other etalon command in the group from landing in the
        // holder.
        if (cmd instanceof LoadEtalonConfigurationCommand && result != null && ((LoadEtalonConfigurationCommand) cmd).getParams().equals("configuration.json")) {
            holder.addItem(ConfigurationType.RB, ((LoadEtalonConfigurationCommand) cmd).getResult());
            setResult(holder);
        }

        return result;
    }
}
