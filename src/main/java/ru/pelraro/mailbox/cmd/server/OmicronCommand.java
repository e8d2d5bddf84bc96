package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

/**
 * Loads the OMICRON configuration from the mail server.
 */
public class OmicronCommand extends ConfigurationServerCommand<OmicronParams> {

    public OmicronCommand(Context context, OmicronParams params) {
        super(context, params, "/config/omicron", params.toQuery());
    }
}
