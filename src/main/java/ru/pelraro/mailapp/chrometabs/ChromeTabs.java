/*
 * A builder that collects intent flags and then launches a URL in a custom tab.
 */
package ru.pelraro.mailapp.chrometabs;

import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

/**
 * Opens a URL in a custom tab.
 */
public class ChromeTabs {
    private final String url;
    private int flags;

    private ChromeTabs(String url) {
        this.url = url;
    }

    public static ChromeTabs forUrl(String url) {
        return new ChromeTabs(url);
    }

    public ChromeTabs addFlags(int flags) {
        // Flags build up by OR, so addFlags(1).addFlags(4) leaves flags at 5, and nothing here
        // removes them.
        this.flags |= flags;
        return this;
    }

    public void open(Context context) {
        // A new intent is built on each call to open.
        CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();
        tabsIntent.intent.addFlags(flags);
        tabsIntent.launchUrl(context, Uri.parse(url));
    }
}
