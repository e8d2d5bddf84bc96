/*
 * Builds and shows a one-off in-app message: the builder collects the message, an error flag and
 * an optional host, and show reports an error to the located SessionTracker before displaying.
 */
package ru.pelraro.util;

import android.content.Context;
import android.widget.Toast;

import ru.pelraro.fragments.mailbox.NotificationHost;
import ru.pelraro.util.analytics.SessionTracker;
import ru.pelraro.utils.Locator;

/**
 * Shows an in-app notification: through its host when one is given, otherwise as a Toast.
 */
public class Notifier {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private boolean error;
        private String message;
        private NotificationHost host;

        Builder(Context context) {
            this.context = context;
        }

        public Builder error() {
            error = true;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder host(NotificationHost host) {
            this.host = host;
            return this;
        }

        public Builder withoutHost() {
            host = null;
            // Clears a host set earlier, so show falls back to a Toast; whichever of host and
            // withoutHost is called last wins.
            return this;
        }

        public void show() {
            if (error) {
                // The error is counted before display, whether the message then goes to the host
                // or a Toast.
                Locator.from(context).locate(SessionTracker.class).recordErrorSeenByUser();
            }
            if (host != null) {
                host.showNotification(message);
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
