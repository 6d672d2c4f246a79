/*
 * Stand-in for the Facebook SDK's Graph API request (a sign-in service, not rebuilt). The Graph
 * data comes from the host: setGraphData stands for the service having data at a path. A request
 * answers later on the main thread, with that data, or with an error when there is none or no
 * token was given.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, String> graph = new HashMap<String, String>();
    private final AccessToken token;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** The service's data at graphPath from now on; null removes it. */
    public static void setGraphData(String graphPath, JSONObject data) {
        graph.put(graphPath, data == null ? null : data.toString());
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String data = graph.get(graphPath);
                GraphResponse response;
                try {
                    if (token == null || data == null) {
                        throw new FacebookException("no data at " + graphPath);
                    }
                    response = new GraphResponse(new JSONObject(data), null);
                } catch (Exception e) {
                    response = new GraphResponse(null, new FacebookException(e.getMessage()));
                }
                callback.onCompleted(response);
            }
        });
    }
}
