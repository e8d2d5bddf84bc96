/*
 * Sets the server URL preference and adds an account with a password and auth token, all before
 * MailboxActivity is built. It then runs the looper for a while and prints each laid-out row of
 * the mail list, flattened to text. Nothing is asserted.
 */
package ru.pelraro.mailapp;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.stub.MailServerStub;

/**
 * The start: the launcher activity in Robolectric against the stub server fed a mailbox data file
 * (-Dmailbox.data=FILE, default stubs/mailbox.json; its first account is signed in); prints the rows shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MailboxStart {

    @Test
    public void start() throws Exception {
        MailServerStub stub = MailServerStub.start(new File(System.getProperty("mailbox.data", "stubs/mailbox.json")));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl()).commit();
        Account account = new Account(stub.getData().getJSONArray("accounts").getJSONObject(0).getString("login"),
                Authenticator.ACCOUNT_TYPE);
        AccountManager.get(app).addAccountExplicitly(account, "password", null);
        AccountManager.get(app).setAuthToken(account, Authenticator.AUTH_TOKEN_TYPE, "token");

        MailboxActivity activity = Robolectric.buildActivity(MailboxActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mails_list);
        // Runs 100 rounds of a 30 ms real sleep plus 30 ms of looper time, about 3 s of each. This
        // gives background loads time to finish and their posted UI updates time to run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        // getChildCount counts only the rows laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(texts(list.getChildAt(i)));
        }
        stub.stop();
    }

    /**
     * Flattens a view depth-first. A TextView gives its text if visible and an empty string
     * otherwise. A group joins the non-empty texts of its children with " | ", and any other view
     * gives "". Only TextViews are checked for visibility, so a visible label inside a hidden
     * group still prints. Example: a row holding "Sender" and a group with "Hi" and a GONE label
     * yields "Sender | Hi".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return String.join(" | ", texts);
    }
}
