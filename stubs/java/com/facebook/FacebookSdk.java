package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK 4.x FacebookSdk: the stand-in services need no set-up. */
public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
