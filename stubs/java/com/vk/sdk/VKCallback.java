package com.vk.sdk;

import com.vk.sdk.api.VKError;

/** Stand-in for the VK SDK 1.6 VKCallback. */
public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
