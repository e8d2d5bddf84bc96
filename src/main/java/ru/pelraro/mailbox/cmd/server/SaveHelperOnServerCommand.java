package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import ru.pelraro.helpers.HelperRecord;
import ru.pelraro.helpers.HelperState;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Sends a helper state to the mail server: OK with the record it saved, or ERROR.
 */
public class SaveHelperOnServerCommand extends Command<SaveHelperOnServerCommand.Params, CommandStatus<?>> {

    private final Context context;

    public SaveHelperOnServerCommand(Context context, Params params) {
        super(params);
        this.context = context;
    }

    @Override
    protected CommandStatus<?> onExecute(CommandContext commandContext) {
        HelperState state = getParams().getHelperState();
        try {
            JSONObject body = new JSONObject().put("login", getParams().getLogin()).put("id", state.getHelperId());
            if (state.hasLocalFlag()) {
                body.put("local", state.getLocalFlag());
            }
            if (state.hasServerFlag()) {
                body.put("server", state.getServerFlag());
            }
            JSONObject saved = MailServer.post(context, "/helpers/save", body).getJSONObject("helper");
            return new CommandStatus.OK<HelperRecord>(new HelperRecord(saved));
        } catch (IOException | JSONException e) {
            return new CommandStatus.ERROR<Exception>(e);
        }
    }

    public static class Params extends ServerCommandEmailParams {

        private final HelperState helperState;

        public Params(MailboxContext mailboxContext, HelperState helperState) {
            super(mailboxContext);
            this.helperState = helperState;
        }

        public HelperState getHelperState() {
            return helperState;
        }
    }
}
