/*
 * A compound login widget that inflates a layout of Facebook, phone, email and optional custom
 * buttons, and sends each click to its matching flow. The host must call one of the init
 * overloads, which picks the Activity or Fragment that launches login screens and sets the read
 * permissions. Facebook results reach the LoginManager callback through callbackManager. Phone and
 * email results come back through this view's onActivityResult, which the host has to forward and
 * which tells the two apart by request code. LoginListener receives only successes, while a
 * registered FacebookCallback also hears Facebook cancels and errors.
 */
package com.facebook.loginkit.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.loginkit.R;

import java.util.ArrayList;
import java.util.List;

public final class SuperLoginButton extends LinearLayout {
    private static final String TAG = SuperLoginButton.class.getSimpleName();

    /**
     * These codes are the only way onActivityResult tells phone and email results apart; a host
     * that uses the same numbers for its own requests would have those results handled here as
     * logins.
     */
    private static final int PHONE_LOGIN_REQUEST = 589;
    private static final int EMAIL_LOGIN_REQUEST = 590;

    /**
     * One manager per button; onActivityResult passes it every result so the Facebook SDK can pick
     * out its own.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Kept as a private list whose contents setPermissions replaces, so later edits to the
     * caller's list do not reach it.
     */
    private List<String> permissions = new ArrayList<>();

    /**
     * Each init overload sets one of these three and nulls the other two. Before any init all are
     * null, and every login only logs an error.
     */
    private Activity activity;
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    private LoginListener loginListener;
    /**
     * This is still false when construct runs from a constructor, so the custom button starts GONE
     * until setHasCustomOption(true) is called.
     */
    private boolean hasCustomOption = false;

    private FacebookCallback<LoginResult> loginCallback;

    public interface LoginListener {
        void onFacebookLogin(LoginResult result);
        void onPhoneNumberLogin(AccountKitLoginResult result);
        void onEmailLogin(AccountKitLoginResult result);
        void onCustomLogin();
    }

    public SuperLoginButton(Context context) {
        super(context);
        construct();
    }

    public SuperLoginButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        construct();
    }

    public SuperLoginButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct();
    }

    @TargetApi(21)
    public SuperLoginButton(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        construct();
    }

    /**
     * The layout must be inflated first, because each init step looks its button up by id in it.
     */
    private void construct() {
        inflate(getContext(), R.layout.super_login_button, this);
        initFacebookLogin();
        initAccountKitPhoneLogin();
        initAccountKitEmailLogin();
        initCustomLoginSolution();
    }

    private void initFacebookLogin() {
        Button fbLoginButton = findViewById(R.id.fb_login_button);
        fbLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performFacebookLogin();
            }
        });
    }

    private void initAccountKitPhoneLogin() {
        Button akLoginButton = findViewById(R.id.ak_phone_login_button);
        akLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performAccountKitPhoneLogin();
            }
        });
    }

    private void initAccountKitEmailLogin() {
        Button akLoginButton = findViewById(R.id.ak_email_login_button);
        akLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performAccountKitEmailLogin();
            }
        });
    }

    private void initCustomLoginSolution() {
        Button customLoginButton = findViewById(R.id.custom_login_button);
        customLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom flow launches nothing itself; it only hands control to the listener.
                if (loginListener != null) {
                    loginListener.onCustomLogin();
                } else {
                    Log.e(TAG, "CustomLogin Solution not setup.");
                }
            }
        });

        findViewById(R.id.custom_login_button).setVisibility(
                hasCustomOption ? VISIBLE : GONE);
    }

    public SuperLoginButton init(Activity activity, List<String> permissions) {
        this.activity = activity;
        this.fragment = null;
        this.supportFragment = null;

        return setPermissions(permissions);
    }

    public SuperLoginButton init(Fragment fragment, List<String> permissions) {
        this.fragment = fragment;
        this.activity = null;
        this.supportFragment = null;

        return setPermissions(permissions);
    }

    public SuperLoginButton init(android.support.v4.app.Fragment supportFragment, List<String> permissions) {
        this.supportFragment = supportFragment;
        this.activity = null;
        this.fragment = null;

        return setPermissions(permissions);
    }

    /**
     * Replaces rather than appends: init with ["public_profile"] followed by
     * setPermissions(["email"]) leaves only ["email"].
     */
    public SuperLoginButton setPermissions(List<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);

        return this;
    }

    public SuperLoginButton setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    public SuperLoginButton setHasCustomOption(boolean hasCustomOption) {
        this.hasCustomOption = hasCustomOption;
        findViewById(R.id.custom_login_button).setVisibility(hasCustomOption ? VISIBLE : GONE);
        return this;
    }

    public SuperLoginButton registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
        return this;
    }

    /**
     * The host must forward every result here. callbackManager sees each one first, whatever its
     * code, and then only the phone and email codes are unpacked. Codes not listed fall through
     * the switch and are ignored. AccountKit results go only to the LoginListener, never to
     * loginCallback, and are dropped when no listener is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHONE_LOGIN_REQUEST: {
                if (loginListener != null) {
                    AccountKitLoginResult loginResult = data.getParcelableExtra(
                            "account_kit_log_in_result");
                    loginListener.onPhoneNumberLogin(loginResult);
                }
                break;
            }
            case EMAIL_LOGIN_REQUEST: {
                if (loginListener != null) {
                    AccountKitLoginResult loginResult = data.getParcelableExtra(
                            "account_kit_log_in_result");
                    loginListener.onEmailLogin(loginResult);
                }
                break;
            }
        }
    }

    /**
     * Runs on each Facebook button click. It sets native-with-fallback behaviour and the friends
     * audience on the shared LoginManager, then attaches the callback to callbackManager before
     * starting login, so the result forwarded through onActivityResult can reach it.
     */
    private void performFacebookLogin() {
        final LoginManager loginManager = LoginManager.getInstance()
                .setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
                .setDefaultAudience(DefaultAudience.FRIENDS);

        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginListener != null) {
                            loginListener.onFacebookLogin(loginResult);
                        }

                        if (loginCallback != null) {
                            loginCallback.onSuccess(loginResult);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (loginCallback != null) {
                            loginCallback.onError(error);
                        }
                    }
                }
        );

        logInWithReadPermissions(loginManager);
    }

    private void performAccountKitPhoneLogin() {
        // Phone and email login differ only in LoginType and request code. Both ask
        // AccountKitActivity for a TOKEN response, passed in through the configuration extra.
        Intent intent = new Intent(getContext(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configBuilder.build());
        startLoginActivityForResult(intent, PHONE_LOGIN_REQUEST);
    }

    private void performAccountKitEmailLogin() {
        Intent intent = new Intent(getContext(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.EMAIL,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configBuilder.build());
        startLoginActivityForResult(intent, EMAIL_LOGIN_REQUEST);
    }

    /**
     * The host is checked in the order activity, fragment, support fragment. Because init clears
     * the other two, at most one matches.
     */
    private void logInWithReadPermissions(LoginManager loginManager) {
        if (activity != null) {
            loginManager.logInWithReadPermissions(activity, permissions);
        } else if (fragment != null) {
            loginManager.logInWithReadPermissions(fragment, permissions);
        } else if (supportFragment != null) {
            loginManager.logInWithReadPermissions(supportFragment, permissions);
        } else {
            Log.e(TAG, "You must call init() before performing a login.");
        }
    }

    /**
     * Uses the same host order as logInWithReadPermissions. The result arrives in the host's own
     * onActivityResult, which must pass it back to this view.
     */
    private void startLoginActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, requestCode);
        } else {
            Log.e(TAG, "You must call init() before performing a login.");
        }
    }
}
