/* Stand-in for the Facebook SDK's share dialog; see FacebookDialog. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialog<Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, 7202);
    }

    @Override
    Sharer.Result toResult(Intent data) {
        // Always empty here; the SDK's result gives the post id.
        return new Sharer.Result();
    }

    public void show(ShareLinkContent content) {
        open(content.toBundle());
    }
}
