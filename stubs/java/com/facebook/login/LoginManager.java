package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK 4.x LoginManager: login starts FacebookActivity for a result; the
 * result, passed on by the activity's CallbackManager, signs in the stand-in account.
 */
public class LoginManager {

    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            AccessToken.setCurrentAccessToken(new AccessToken(FacebookActivity.ID));
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The permissions are ignored and no login screen is shown, so every login signs in the same
     * fixed account, unlike the SDK, which asks the user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }
}
