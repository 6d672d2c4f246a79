/*
 * Stand-in for the Facebook SDK's login manager (a sign-in service, not rebuilt). Logging in opens
 * the login screen (FacebookActivity); its result signs the user in when it carries a token, and
 * is a cancel or an error otherwise.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 7201;
    private static LoginManager instance;
    private DefaultAudience audience;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setDefaultAudience(DefaultAudience audience) {
        this.audience = audience;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_OK && token != null) {
                    AccessToken.setCurrentAccessToken(new AccessToken(token));
                    // The result passed here is empty, unlike the SDK's LoginResult, which carries
                    // the access token and granted permissions.
                    callback.onSuccess(new LoginResult());
                } else if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent login = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions))
                .putExtra("audience", String.valueOf(audience));
        activity.startActivityForResult(login, REQUEST_CODE);
    }

    public void logOut() {
        // Only the access token is cleared here, whereas the SDK's logOut also clears the current
        // profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
