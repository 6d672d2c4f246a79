/* Stand-in for the Facebook SDK's game request content: its message and recipients. */
package com.facebook.share.model;

import android.os.Bundle;

public final class GameRequestContent {
    private final Bundle content;

    private GameRequestContent(Bundle content) {
        this.content = content;
    }

    /** The content as the dialog's screen gets it. */
    public Bundle toBundle() {
        return new Bundle(content);
    }

    public static class Builder {
        private final Bundle content = new Bundle();

        public Builder setMessage(String message) {
            content.putString("message", message);
            return this;
        }

        public Builder setTo(String to) {
            content.putString("to", to);
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(content);
        }
    }
}
