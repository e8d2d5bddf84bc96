package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The app's accounts, over Android's AccountManager.
 */
public class Authenticator {

    public static final String ACCOUNT_TYPE = "com.my.mail";

    private final AccountManager accountManager;

    private Authenticator(Context context) {
        accountManager = AccountManager.get(context.getApplicationContext());
    }

    public static Authenticator from(Context context) {
        return new Authenticator(context);
    }

    public Account[] getAccountsByType(String type) {
        return accountManager.getAccountsByType(type);
    }
}
