package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import ru.pelraro.config.ConfigErrorReporter;
import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ParsedConfiguration;
import ru.pelraro.mailapp.ConfigurationParser;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.util.ErrorReportConfig;
import ru.pelraro.util.ErrorReporter;

/**
 * Fetches configuration JSON from the mail server and parses it: OK with the payload, or ERROR
 * with the reported exception.
 */
abstract class ConfigurationServerCommand<P> extends Command<P, CommandStatus<?>> {

    private final Context context;
    private final String path;
    private final Map<String, String> query;

    ConfigurationServerCommand(Context context, P params, String path, Map<String, String> query) {
        super(params);
        this.context = context;
        this.path = path;
        this.query = query;
    }

    @Override
    protected CommandStatus<?> onExecute(CommandContext commandContext) {
        try {
            JSONObject json = MailServer.get(context, path, query);
            ConfigurationParser parser = new ConfigurationParser(new ConfigErrorReporter(context));
            return new CommandStatus.OK<ConfigurationPayload>(new ParsedConfiguration(parser.parse(json), json.toString()));
        } catch (IOException | JSONException | RequiredFieldException e) {
            new ErrorReporter(context).report("Unable to load configuration from " + path, e, ErrorReportConfig.from(context));
            return new CommandStatus.ERROR<>(e);
        }
    }
}
