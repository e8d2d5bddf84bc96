/*
 * Shows MailboxFragment in a container built in code, and reports access errors as an error
 * notification with the exception's message.
 */
package ru.pelraro.mailapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.my.mail.R;

import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.util.Notifier;

/**
 * The launcher screen: the mailbox list; it shows why mail data can't be reached.
 */
public class MailboxActivity extends FragmentActivity implements AccessibilityErrorDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the transaction below find the container, and lets the fragment manager put
        // the fragment back after recreation.
        container.setId(R.id.mailbox_container);
        setContentView(container);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mailbox_container, new MailboxFragment()).commit();
        }
    }

    @Override
    public void onAccessibilityError(AccessibilityException exception) {
        Notifier.with(this).error().message(exception.getMessage()).show();
    }
}
