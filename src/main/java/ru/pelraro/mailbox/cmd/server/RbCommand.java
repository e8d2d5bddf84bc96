package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

/**
 * Loads the RB configuration of a slot from the mail server.
 */
public class RbCommand extends ConfigurationServerCommand<RbParams> {

    public RbCommand(Context context, RbParams params) {
        super(context, params, "/config/rb", params.toQuery());
    }
}
