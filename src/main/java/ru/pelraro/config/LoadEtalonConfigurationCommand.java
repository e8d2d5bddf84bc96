/*
 * Reads a configuration JSON asset, named by the command's parameter, on the file-I/O
 * single-command executor. It parses the text into a payload that keeps both the parsed result and
 * the raw text. Field-level parsing problems go to a ConfigErrorReporter. A read error, empty
 * content, invalid JSON or a missing required field makes the command return null instead of
 * throwing.
 */
package ru.pelraro.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ParsedConfiguration;
import ru.pelraro.mailapp.ConfigurationParser;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.utils.AssetReader;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "LoadEtalonConfiguration")
public class LoadEtalonConfigurationCommand extends Command<String, ConfigurationPayload> {
    private static final Log LOG = Log.getLog(LoadEtalonConfigurationCommand.class);

    private final Context context;

    @Override
    @Nullable
    protected ConfigurationPayload onExecute(CommandContext context) {
        return loadConfiguration(context);
    }

    public LoadEtalonConfigurationCommand(Context context, String fileName) {
        super(fileName);
        this.context = context;
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext commandContext) {
        return commandContext.getSingleCommandExecutor("FILE_IO");
    }

    @Nullable
    protected ConfigurationPayload loadConfiguration(CommandContext commandContext) {
        ConfigurationPayload configuration = null;
        // An unreadable asset gives null here, and TextUtils.isEmpty treats null like empty text,
        // so parsing is skipped and the result is null.
        String rawConfiguration = readAssetConfiguration();
        if (!TextUtils.isEmpty(rawConfiguration)) {
            configuration = parseConfiguration(rawConfiguration);
        }
        return configuration;
    }

    @Nullable
    private String readAssetConfiguration() {
        String rawConfiguration = null;
        try {
            // getParams holds the asset file name given to the constructor.
            rawConfiguration = AssetReader.readAsset(context, getParams());
        } catch (IOException e) {
            LOG.e("Unable to read configuration from assets", e);
        }
        return rawConfiguration;
    }

    @Nullable
    private ConfigurationPayload parseConfiguration(String rawConfiguration) {
        ConfigurationPayload configuration = null;
        try {
            JSONObject json = new JSONObject(rawConfiguration);
            // A new parser is built for each call and wired to the analytics-backed error
            // reporter, which receives the field-level parse errors.
            final ConfigurationParser parser = new ConfigurationParser(new ConfigErrorReporter(context));
            configuration = new ParsedConfiguration(parser.parse(json), rawConfiguration);
        } catch (JSONException | RequiredFieldException e) {
            LOG.e("Unable to parse json configuration from assets", e);
        }
        return configuration;
    }
}
