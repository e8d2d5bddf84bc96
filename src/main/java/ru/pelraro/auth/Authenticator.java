/*
 * Wraps AccountManager for this app's account and auth token types, so callers read accounts,
 * cached tokens and per-account user data without handling those keys themselves.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The app's accounts, over Android's AccountManager.
 */
public class Authenticator {

    public static final String ACCOUNT_TYPE = "com.my.mail";
    public static final String AUTH_TOKEN_TYPE = "com.my.mail";
    public static final String KEY_FULL_NAME = "full_name";

    private final AccountManager accountManager;

    private Authenticator(Context context) {
        // Uses the application context, so the wrapper holds no Activity.
        accountManager = AccountManager.get(context.getApplicationContext());
    }

    public static Authenticator from(Context context) {
        // Builds a new wrapper on each call; nothing is cached here.
        return new Authenticator(context);
    }

    public Account[] getAccountsByType(String type) {
        return accountManager.getAccountsByType(type);
    }

    /**
     * Returns only a token already cached for AUTH_TOKEN_TYPE, or null, without prompting the
     * user.
     */
    public String peekAuthToken(Account account) {
        return accountManager.peekAuthToken(account, AUTH_TOKEN_TYPE);
    }

    public String getUserData(Account account, String key) {
        return accountManager.getUserData(account, key);
    }

    public void setUserData(Account account, String key, String value) {
        accountManager.setUserData(account, key, value);
    }
}
