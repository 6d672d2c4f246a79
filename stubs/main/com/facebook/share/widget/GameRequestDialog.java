/*
 * Stand-in for the Facebook SDK's game request dialog; see FacebookDialog. Its result carries the
 * request id ("request") and the recipients ("to", a string array list).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog extends FacebookDialog<GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, 7203);
    }

    @Override
    Result toResult(Intent data) {
        return new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to"));
    }

    public void show(GameRequestContent content) {
        open(content.toBundle());
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
