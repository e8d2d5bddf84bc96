package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.helpers.HelperRecord;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;

/**
 * Loads the account's helpers from the mail server: OK with the list of records, or ERROR.
 */
public class LoadHelpersFromServerCommand extends Command<ServerCommandEmailParams, CommandStatus<?>> {

    private final Context context;

    public LoadHelpersFromServerCommand(Context context, ServerCommandEmailParams params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CommandStatus<?> onExecute(CommandContext commandContext) {
        try {
            JSONArray array = MailServer.get(context, "/helpers",
                    Collections.singletonMap("login", getParams().getLogin())).getJSONArray("helpers");
            List<HelperRecord> records = new ArrayList<HelperRecord>();
            for (int i = 0; i < array.length(); i++) {
                records.add(new HelperRecord(array.getJSONObject(i)));
            }
            return new CommandStatus.OK<List<HelperRecord>>(records);
        } catch (IOException | JSONException e) {
            return new CommandStatus.ERROR<Exception>(e);
        }
    }
}
