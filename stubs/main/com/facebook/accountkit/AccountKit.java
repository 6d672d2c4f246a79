/*
 * Stand-in for Account Kit (a phone sign-in service, not rebuilt). Nobody is signed in until the
 * host's logIn, which stands for the service confirming a phone on the Account Kit screen.
 */
package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    private static AccessToken currentToken;
    private static Account currentAccount;

    public static void logIn(Account account, AccessToken token) {
        currentAccount = account;
        currentToken = token;
    }

    public static void logOut() {
        logIn(null, null);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    /** Answers later on the main thread: the signed-in account, or an error. */
    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account = currentAccount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onError(new AccountKitError());
                }
            }
        });
    }
}
