package com.vk.sdk.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

/**
 * Stand-in for the VK SDK 1.6 VKShareDialogBuilder: show() posts to the stand-in account's wall
 * and reports the new post id to the listener on the main thread.
 */
public class VKShareDialogBuilder {

    private static int lastPostId;
    private VKShareDialog.VKShareDialogListener listener;

    public void setText(CharSequence text) {
    }

    public void setAttachmentImages(VKUploadImage[] images) {
    }

    public void setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager, String tag) {
        final int postId = ++lastPostId;
        new Handler(Looper.getMainLooper()).post(() -> listener.onVkShareComplete(postId));
    }
}
