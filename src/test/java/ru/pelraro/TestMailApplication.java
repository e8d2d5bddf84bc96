package ru.pelraro;

import android.preference.PreferenceManager;

import org.json.JSONObject;

import ru.pelraro.mailapp.MailApplication;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.stub.MailServerStub;

/**
 * The app as the tests start it: before the start, its mail server setting points at an empty
 * stub server on this machine, so no test reaches the default address.
 */
public class TestMailApplication extends MailApplication {

    private static MailServerStub emptyServer;

    @Override
    public void onCreate() {
        try {
            // Static, so a single stub server serves every application instance the tests create.
            if (emptyServer == null) {
                emptyServer = new MailServerStub(new JSONObject(), 0);
            }
        } catch (java.io.IOException e) {
            // A stub that cannot start fails the app start instead of leaving the default address.
            throw new IllegalStateException(e);
        }
        // commit writes synchronously, so super.onCreate already reads the stub URL.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(MailServer.PREF_SERVER_URL, emptyServer.getUrl()).commit();
        super.onCreate();
    }
}
