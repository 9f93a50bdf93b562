package com.vk.sdk.api;

/** Stand-in for the VK SDK 1.6 VKApi (users() gives the VKApiUsers methods). */
public class VKApi {

    public static Users users() {
        return new Users();
    }

    public static class Users {
        public VKRequest get(VKParameters params) {
            return new VKRequest(params);
        }
    }
}
