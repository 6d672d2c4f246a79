/* Stand-in for the Facebook SDK's link share content: link, title, image and description. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
    private final Bundle content;

    private ShareLinkContent(Bundle content) {
        this.content = content;
    }

    /** The content as the dialog's screen gets it. */
    public Bundle toBundle() {
        return new Bundle(content);
    }

    public static class Builder {
        private final Bundle content = new Bundle();

        public Builder setContentUrl(Uri url) {
            // A null Uri is stored as the text "null" here, where the SDK keeps a null link.
            content.putString("link", String.valueOf(url));
            return this;
        }

        public Builder setContentTitle(String title) {
            content.putString("title", title);
            return this;
        }

        public Builder setImageUrl(Uri url) {
            content.putString("image", String.valueOf(url));
            return this;
        }

        public Builder setContentDescription(String description) {
            content.putString("description", description);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(content);
        }
    }
}
