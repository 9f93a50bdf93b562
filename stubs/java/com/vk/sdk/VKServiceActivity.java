package com.vk.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the VK SDK 1.6 VKServiceActivity, the sign-in screen that VKSdk.login starts for a
 * result: it signs in the stand-in account below and finishes with RESULT_OK at once.
 */
public class VKServiceActivity extends Activity {

    public static final int USER_ID = 1001;
    public static final String FIRST_NAME = "Alex";
    public static final String LAST_NAME = "Tester";
    public static final String BDATE = "15.4.1990";
    public static final int SEX = 2;
    public static final String PHOTO_100 = "http://cdn.example/social_vk_1001.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
