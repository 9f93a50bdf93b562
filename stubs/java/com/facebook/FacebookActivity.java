package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 4.x FacebookActivity, the screen that LoginManager and ShareDialog
 * start for a result: it signs in the stand-in account below (or confirms the share) and finishes
 * with RESULT_OK at once.
 */
public class FacebookActivity extends Activity {

    public static final String ID = "100000000000017";
    public static final String NAME = "Alex Tester";
    /** Not final: a profile may hide its gender. */
    public static String GENDER = "male";
    public static final String BIRTHDAY = "15/04/1990";
    public static final String PICTURE = "http://cdn.example/social_fb_100000000000017.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
