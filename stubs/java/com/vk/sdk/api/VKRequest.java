package com.vk.sdk.api;

import com.vk.sdk.VKServiceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the VK SDK 1.6 VKRequest, for users.get, the only method the app calls: answers with
 * the stand-in account (see VKServiceActivity): id, names and the requested "fields" it has.
 */
public class VKRequest {

    private final VKParameters params;

    VKRequest(VKParameters params) {
        this.params = params;
    }

    VKResponse execute() {
        try {
            JSONObject user = new JSONObject().put("id", VKServiceActivity.USER_ID)
                    .put("first_name", VKServiceActivity.FIRST_NAME).put("last_name", VKServiceActivity.LAST_NAME);
            JSONObject account = new JSONObject().put("photo_100", VKServiceActivity.PHOTO_100)
                    .put("bdate", VKServiceActivity.BDATE).put("sex", VKServiceActivity.SEX);
            Object fields = params.get("fields");
            if (fields != null) {
                for (String field : fields.toString().split(",")) {
                    user.putOpt(field, account.opt(field));
                }
            }
            return new VKResponse(new JSONObject().put("response", new JSONArray().put(user)).toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
