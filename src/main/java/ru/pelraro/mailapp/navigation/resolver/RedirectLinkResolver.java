/*
 * Unwraps the app's own redirect links of the form /cgi-bin/link?check=1 on the webview base host,
 * over http or https, and opens the target taken from their url parameter.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.mail.R;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.command.UrlCommand;

public class RedirectLinkResolver extends BaseResolver {
    public RedirectLinkResolver(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public Command resolve(@NonNull String url) {
        String host = getContext().getString(R.string.webview_base_host);
        if(url.startsWith("http://" + host + "/cgi-bin/link?check=1") ||
            url.startsWith("https://" + host + "/cgi-bin/link?check=1")) {
            String realUrl = Uri.parse(url).getQueryParameter("url");
            if(realUrl != null) {
                return new UrlCommand(realUrl);
            }
        }

        return null;
    }
}
