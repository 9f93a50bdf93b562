package com.facebook;

/** Stand-in for the Facebook SDK 4.x AccessToken: the signed-in account's token. */
public final class AccessToken {

    private static AccessToken current;
    final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
