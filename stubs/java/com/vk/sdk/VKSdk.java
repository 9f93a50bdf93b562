package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VK SDK 1.6 VKSdk: login starts VKServiceActivity for a result, and
 * onActivityResult turns that result into the stand-in account's token.
 */
public class VKSdk {

    private static final int REQUEST_CODE = 10485;

    /** The stand-in needs no app id or other set-up. */
    public static void initialize(Context context) {
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class), REQUEST_CODE);
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.currentToken() != null;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) return false;
        if (resultCode == Activity.RESULT_OK) {
            VKAccessToken.replaceToken(new VKAccessToken("" + VKServiceActivity.USER_ID));
            callback.onResult(VKAccessToken.currentToken());
        } else {
            callback.onError(new VKError());
        }
        return true;
    }
}
