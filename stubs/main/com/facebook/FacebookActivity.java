/*
 * Stand-in for the Facebook SDK's screens (login, share and game-request dialogs). It signs in and
 * shares nothing: the host (a test or a run) answers for it with an activity result.
 */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    /** Result extras: the signed-in user's access token, and an error's text. */
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";
}
