package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook SDK 4.x ShareDialog: show() starts FacebookActivity for a result; the
 * result, passed on by the activity's CallbackManager, reports the post with a new post id.
 */
public class ShareDialog {

    private static final int REQUEST_CODE = 64207;
    private static int lastPostId;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(FacebookActivity.ID + "_" + ++lastPostId));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(SharePhotoContent content) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }
}
