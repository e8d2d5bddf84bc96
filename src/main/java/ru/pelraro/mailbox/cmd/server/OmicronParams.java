package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * The query of an OMICRON configuration request.
 */
public interface OmicronParams {

    Map<String, String> toQuery();

    class Default implements OmicronParams {
        private final String app;

        private Default(String app) {
            this.app = app;
        }

        public static OmicronParams from(Context context) {
            return new Default(context.getPackageName());
        }

        @Override
        public Map<String, String> toQuery() {
            return Collections.singletonMap("app", app);
        }
    }
}
