package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

/** Stand-in for the VK SDK 1.6 VKShareDialog: only its listener type is used. */
public class VKShareDialog {

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }
}
