package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * The query of an RB configuration request.
 */
public interface RbParams {

    Map<String, String> toQuery();

    class Default implements RbParams {
        private final String slot;

        private Default(String slot) {
            this.slot = slot;
        }

        public static RbParams fromSlot(Context context, String slot) {
            return new Default(slot);
        }

        @Override
        public Map<String, String> toQuery() {
            return Collections.singletonMap("slot", slot);
        }
    }
}
