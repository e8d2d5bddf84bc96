/*
 * Converts mailto links, either direct or passed as the mailto parameter of a web compose page,
 * into an ACTION_SENDTO intent built by WriteActivity.createIntent for SharingActivity.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.command.IntentCommand;
import ru.pelraro.ui.writemail.SharingActivity;
import ru.pelraro.ui.writemail.WriteActivity;

/**
 * Матчит http(s)-ссылки на страницу написания письма с параметром mailto, а также обычные mailto: ссылки.
 */
public class MailtoResolver extends BaseResolver {
    /**
     * Group 5 captures the mailto parameter value from the web branch and group 6 the whole
     * mailto: link; matches() requires the pattern to cover the entire string.
     */
    private static final Pattern mailtoPattern = Pattern
            .compile("((http|https)://(.*post\\.example|.*letters\\.example)/(cgi-bin/sentmsg|compose/)\\?mailto=(.*?)$)|(mailto:.*$)");


    public MailtoResolver(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public Command resolve(@NonNull String url) {
        // Decoding first lets a percent-encoded parameter match; for example, ?mailto=a%40b
        // becomes ?mailto=a@b.
        url = Uri.decode(url);
        Matcher matcher = mailtoPattern.matcher(url);

        if (matcher.matches()) {
            String mailtoStr = matcher.group(5) != null ? matcher.group(5) : matcher.group(6);
            if (mailtoStr == null) {
                return null;
            }

            Uri mailToUri = Uri.parse(mailtoStr);
            Intent intent = WriteActivity.createIntent(getContext(), SharingActivity.class);
            intent.setData(mailToUri).setAction(Intent.ACTION_SENDTO);
            return new IntentCommand(intent);
        }

        return null;
    }
}
