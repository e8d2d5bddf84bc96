/*
 * Creates an AutogenTokenProvider that finds the account of this app's type with the given name
 * and returns its autogen token from AccountManager.
 */
package ru.pelraro.mailapp.navigation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import ru.pelraro.auth.Authenticator;

/**
 * Makes the provider that reads the autogen token kept with the account in AccountManager.
 */
public class AutogenTokenFactory {
    public static final String TOKEN_TYPE = "autogen";

    public static AutogenTokenProvider create(Context context) {
        final AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        return new AutogenTokenProvider() {
            @Override
            public String getToken(String login) {
                // Accounts are queried on every call, so accounts added or removed later are seen.
                // Names must match exactly, case included, and no match gives null.
                for (Account account : accountManager.getAccountsByType(Authenticator.ACCOUNT_TYPE)) {
                    if (account.name.equals(login)) {
                        return accountManager.peekAuthToken(account, TOKEN_TYPE);
                    }
                }
                return null;
            }
        };
    }
}
