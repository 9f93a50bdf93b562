package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

/** Stand-in for the VK SDK 1.6 VKUploadImage: an image to attach to a post. */
public class VKUploadImage {

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
    }
}
