package ru.pelraro.util;

import android.content.Context;
import android.net.Uri;

import com.my.mail.R;

/**
 * Matches https links to the web host; the click type is the link's path.
 */
public class TrustedUrlMatcher {
    private final String host;

    public TrustedUrlMatcher(Context context) {
        host = context.getString(R.string.webview_base_host);
    }

    public String match(String url) {
        Uri uri = Uri.parse(url);
        // Scheme and host must match exactly; http links or other hosts and subdomains give null.
        return "https".equals(uri.getScheme()) && host.equals(uri.getHost()) ? uri.getPath() : null;
    }
}
