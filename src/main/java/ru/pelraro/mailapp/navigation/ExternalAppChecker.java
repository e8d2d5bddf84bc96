/*
 * Checks whether any activity outside this package resolves a view intent for a URL.
 */
package ru.pelraro.mailapp.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Tells whether an app other than this one can view a URL.
 */
public class ExternalAppChecker {
    private final Context context;

    public ExternalAppChecker(Context context) {
        this.context = context;
    }

    public boolean hasExternalApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        // With no flags, every matching activity is listed; the first one from another package
        // gives true, and a list holding only this app's activities gives false.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
