package com.vk.sdk;

/** Stand-in for the VK SDK 1.6 VKAccessTokenTracker: told when the current token changes. */
public abstract class VKAccessTokenTracker {

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKAccessToken.trackers.add(this);
    }
}
