// Stand-in for the Facebook Login SDK: the login screen is started by its action alone.
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int LOGIN_REQUEST = 0xface;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static final LoginManager instance = new LoginManager();

    private LoginBehavior loginBehavior;
    private DefaultAudience defaultAudience;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST,
                new CallbackManager.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Maps the result code straight to a callback, whereas the SDK reads a
                        // login result from the data and sets the current access token.
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new LoginResult(
                                    data.getStringExtra(EXTRA_ACCESS_TOKEN)));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException(
                                    "Login failed with result code " + resultCode));
                        }
                    }
                });
    }

    /**
     * No permission check here, unlike the SDK, which rejects publish permissions passed as read
     * permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST);
    }

    public void logInWithReadPermissions(android.support.v4.app.Fragment fragment,
                                         Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), LOGIN_REQUEST);
    }

    private Intent loginIntent(Collection<String> permissions) {
        // Only an action and extras, whereas the SDK starts its own FacebookActivity with a login
        // request.
        return new Intent("com.facebook.login.LOGIN")
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
                .putExtra("login_behavior", loginBehavior)
                .putExtra("default_audience", defaultAudience);
    }
}
