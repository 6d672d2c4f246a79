/* Stand-in for the Facebook SDK's Graph API response: the data, or an error. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject data;
    private final FacebookException error;

    GraphResponse(JSONObject data, FacebookException error) {
        this.data = data;
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return data;
    }
}
