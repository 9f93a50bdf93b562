package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the VK SDK 1.6 VKBatchRequest: runs its requests and reports on the main thread. */
public class VKBatchRequest {

    public static abstract class VKBatchRequestListener {
        public void onComplete(VKResponse[] responses) {
        }

        public void onError(VKError error) {
        }
    }

    private final VKRequest[] requests;

    public VKBatchRequest(VKRequest... requests) {
        this.requests = requests;
    }

    /**
     * Never calls onError and makes no network call, unlike the VK SDK.
     */
    public void executeWithListener(final VKBatchRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            VKResponse[] responses = new VKResponse[requests.length];
            for (int i = 0; i < requests.length; i++) {
                responses[i] = requests[i].execute();
            }
            listener.onComplete(responses);
        });
    }
}
