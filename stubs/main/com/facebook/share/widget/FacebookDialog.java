/*
 * Stand-in for the Facebook SDK's dialogs (a sign-in service, not rebuilt): show opens the dialog's
 * screen (FacebookActivity) with the content; the host answers for it with an activity result: OK,
 * an "error" extra, or a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

abstract class FacebookDialog<RESULT> {
    private final Activity activity;
    private final int requestCode;

    FacebookDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    abstract RESULT toResult(Intent data);

    public void registerCallback(CallbackManager manager, final FacebookCallback<RESULT> callback) {
        manager.register(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(toResult(data));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    void open(Bundle content) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class).putExtras(content), requestCode);
    }
}
