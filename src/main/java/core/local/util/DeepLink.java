package core.local.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the query parameters of the link that opened (or re-opened) the activity to
 * onDeepLinkData, as one JSON object.
 */
public abstract class DeepLink extends Cocos2dxActivity {
    /** Does nothing by default; subclasses override it. */
    public void onDeepLinkData(JSONObject json) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readDeepLink(intent);
    }

    private void readDeepLink(Intent intent) {
        Uri link = intent.getData();
        if (link == null || !link.isHierarchical()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (String name : link.getQueryParameterNames()) {
                json.put(name, link.getQueryParameter(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onDeepLinkData(json);
    }
}
