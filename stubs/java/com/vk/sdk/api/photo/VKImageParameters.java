package com.vk.sdk.api.photo;

/** Stand-in for the VK SDK 1.6 VKImageParameters. */
public class VKImageParameters {

    public static VKImageParameters jpgImage(float quality) {
        return new VKImageParameters();
    }
}
