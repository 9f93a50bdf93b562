package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK 4.x GraphResponse. */
public class GraphResponse {

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
