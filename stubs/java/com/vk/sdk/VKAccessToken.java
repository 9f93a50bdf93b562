package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the VK SDK 1.6 VKAccessToken: the signed-in account's token. */
public class VKAccessToken {

    static final List<VKAccessTokenTracker> trackers = new ArrayList<>();
    private static VKAccessToken current;
    public final String accessToken = UUID.randomUUID().toString();
    public final String userId;

    VKAccessToken(String userId) {
        this.userId = userId;
    }

    /**
     * Returns only the in-memory token, while the real SDK also reloads its saved token from
     * preferences.
     */
    public static VKAccessToken currentToken() {
        return current;
    }

    static void replaceToken(VKAccessToken token) {
        VKAccessToken old = current;
        current = token;
        for (VKAccessTokenTracker tracker : trackers) {
            tracker.onVKAccessTokenChanged(old, token);
        }
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, "access_token=" + accessToken + "&user_id=" + userId).apply();
    }
}
