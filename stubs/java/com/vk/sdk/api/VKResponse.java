package com.vk.sdk.api;

/** Stand-in for the VK SDK 1.6 VKResponse. */
public class VKResponse {

    public final String responseString;

    VKResponse(String responseString) {
        this.responseString = responseString;
    }
}
