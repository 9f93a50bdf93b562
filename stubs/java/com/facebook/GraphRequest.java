package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 4.x GraphRequest: answers "me" (the requested "fields", by default
 * id and name) and "me/picture" from the stand-in account in FacebookActivity, on the main thread.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final String path;
    private Bundle parameters;
    private final Callback callback;

    /**
     * The access token and HTTP method are ignored here, while the SDK sends the request with
     * them.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.path = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Posts a fixed answer to the main thread with no network call, and returns nothing, unlike
     * the SDK, which sends the request to the Graph API and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(answer())));
    }

    private JSONObject answer() {
        try {
            if (path.endsWith("picture")) {
                return new JSONObject().put("data", new JSONObject().put("url", FacebookActivity.PICTURE));
            }
            JSONObject account = new JSONObject().put("id", FacebookActivity.ID).put("name", FacebookActivity.NAME)
                    .put("gender", FacebookActivity.GENDER).put("birthday", FacebookActivity.BIRTHDAY);
            JSONObject me = new JSONObject();
            String fields = parameters == null ? "id,name" : parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                me.putOpt(field, account.opt(field));
            }
            return me;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
