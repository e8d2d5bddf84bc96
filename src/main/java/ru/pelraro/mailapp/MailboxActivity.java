package ru.pelraro.mailapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.my.mail.R;

import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.AccessibilityException;

/**
 * The launcher screen: the mailbox list; it shows why mail data can't be reached.
 */
public class MailboxActivity extends FragmentActivity implements AccessibilityErrorDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.mailbox_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mailbox_container, new MailboxFragment()).commit();
        }
    }

    @Override
    public void onAccessibilityError(AccessibilityException exception) {
        Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
