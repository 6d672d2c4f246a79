/*
 * Stand-in for Account Kit's phone login screen. It confirms no phone: the host answers for it
 * (AccountKit.logIn and an activity result with an AccountKitLoginResult).
 */
package com.facebook.accountkit.ui;

import android.app.Activity;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }
}
