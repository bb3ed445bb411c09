/*
 * Drives SuperLoginButton under Robolectric by clicking its inner buttons and feeding results
 * back, checking which login screen each click starts and which listener or callback methods each
 * result reaches. setUp builds one button on a started Activity and wires a single dynamic proxy
 * as both its LoginListener and its Facebook callback, so every call lands in the shared calls
 * list in the order it happened. Hosts are the Activity itself, a framework Fragment or a support
 * Fragment, and the fragment subclasses only pass their results on to the button. Started intents
 * are read from the Activity shadow and checked against the extras the stub SDK puts in them.
 */
package com.facebook.loginkit.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.FacebookCallback;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.loginkit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperLoginButtonTest {
    /**
     * Filled by the proxy as method name, then its arguments, so one list shows both which methods
     * ran and in what order across listener and callback.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * A one-entry permission list used both as the init argument and as the value the login intent
     * must carry.
     */
    private final List<String> email = Arrays.asList("email");
    /**
     * One shared instance, compared by identity because the stub defines no equals.
     */
    private final AccountKitLoginResult accountKitResult = new AccountKitLoginResult();
    private Activity activity;
    private SuperLoginButton button;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // setup() takes the Activity through create, start and resume so that fragments can be
        // committed to it and it can start activities for a result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records each listener and callback call by name, then its argument.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
                SuperLoginButton.LoginListener.class, FacebookCallback.class}, (proxy, method, args) -> {
            calls.add(method.getName());
            // A dynamic proxy passes null rather than an empty array for a method with no
            // parameters, such as onCancel, so the guard keeps that call to its name alone.
            if (args != null) {
                calls.addAll(Arrays.asList(args));
            }
            return null;
        });
        // Both setters return the button, which lets the chain end with the field assigned.
        button = new SuperLoginButton(activity)
                .setLoginListener((SuperLoginButton.LoginListener) recorder)
                .registerLoginCallback((FacebookCallback<LoginResult>) recorder);
    }

    @Test
    public void everyConstructorShowsFourButtonsWithTheCustomOneGoneUntilAsked() {
        // All four constructors are checked, including null attributes with zero style values, so
        // each must inflate the same layout.
        for (SuperLoginButton each : new SuperLoginButton[]{button,
                new SuperLoginButton(activity, Robolectric.buildAttributeSet().build()),
                new SuperLoginButton(activity, null, 0), new SuperLoginButton(activity, null, 0, 0)}) {
            for (int id : new int[]{R.id.fb_login_button, R.id.ak_phone_login_button, R.id.ak_email_login_button}) {
                assertEquals(View.VISIBLE, each.findViewById(id).getVisibility());
            }
            assertEquals(View.GONE, each.findViewById(R.id.custom_login_button).getVisibility());
        }
        // setHasCustomOption returns the button, so the visibility is read straight after each
        // toggle.
        assertEquals(View.VISIBLE, button.setHasCustomOption(true).findViewById(R.id.custom_login_button).getVisibility());
        assertEquals(View.GONE, button.setHasCustomOption(false).findViewById(R.id.custom_login_button).getVisibility());
    }

    @Test
    public void lastInitChoosesTheHostAndPermissionsAreReplacedByACopy() {
        HostFragment fragment = new HostFragment();
        fragment.button = button;
        activity.getFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        List<String> permissions = new ArrayList<>(email);
        // The second init replaces both the host and the permission list; the first call's two
        // permissions must not reach the intent.
        button.init(activity, Arrays.asList("public_profile", "user_friends")).init(fragment, permissions);
        // Mutating after init shows the button keeps its own copy: the stub LoginManager copies
        // the list only at click time, so a kept reference would put user_friends into the intent.
        permissions.add("user_friends");

        // A fragment starts activities through its Activity, so the Activity shadow still records
        // this login.
        IntentForResult started = click(R.id.fb_login_button);
        assertEquals(email, started.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // The plain Activity forwards nothing: only a login started by the fragment is answered.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals("onFacebookLogin", calls.get(0));
    }

    @Test
    public void facebookLoginStartsFromTheHostAndOnlyItsResultsReachTheirMethods() {
        button.init(activity, email);
        IntentForResult started = click(R.id.fb_login_button);
        assertEquals(email, started.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // The button is expected to set these on the shared LoginManager before starting the
        // login; the stub writes them into the intent.
        assertEquals(LoginBehavior.NATIVE_WITH_FALLBACK, started.intent.getSerializableExtra("login_behavior"));
        assertEquals(DefaultAudience.FRIENDS, started.intent.getSerializableExtra("default_audience"));

        // With the Activity as host the request code reaches the button unchanged, so it is passed
        // straight back here.
        button.onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token"));
        // Index 1 is the argument recorded after onFacebookLogin, the LoginResult the stub built
        // from the token extra.
        LoginResult result = (LoginResult) calls.get(1);
        assertEquals("token", result.getAccessToken());
        button.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        // Any code other than OK or CANCELED makes the stub report onError with a
        // FacebookException, which becomes the seventh entry.
        button.onActivityResult(started.requestCode, Activity.RESULT_FIRST_USER, null);
        // 591 is neither the phone code 589 nor the email code 590 seen in the other tests, and
        // the final size of 7 (six asserted entries plus the exception) proves this result added
        // nothing.
        button.onActivityResult(591, Activity.RESULT_OK,
                new Intent().putExtra("account_kit_log_in_result", accountKitResult));
        assertEquals(Arrays.asList("onFacebookLogin", result, "onSuccess", result, "onCancel", "onError"),
                calls.subList(0, 6));
        assertEquals(7, calls.size());
    }

    @Test
    public void phoneLoginFromASupportFragmentReachesTheListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportHostFragment fragment = new SupportHostFragment();
        fragment.button = button;
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        button.init(fragment, email).findViewById(R.id.ak_phone_login_button).performClick();

        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The support FragmentActivity puts the fragment's index in the upper 16 bits of the
        // request code, so only the low 16 bits hold the button's own code.
        assertEquals(589, started.requestCode & 0xffff);
        assertConfiguration(started.intent, LoginType.PHONE);
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("account_kit_log_in_result", accountKitResult));
        // Comparing the whole list proves the Facebook callback saw nothing for a phone result.
        assertEquals(Arrays.asList("onPhoneNumberLogin", accountKitResult), calls);
    }

    @Test
    public void emailLoginReachesTheListener() {
        button.init(activity, email);
        IntentForResult started = click(R.id.ak_email_login_button);
        // Started from the Activity itself, so the code is not encoded by any fragment.
        assertEquals(590, started.requestCode);
        assertConfiguration(started.intent, LoginType.EMAIL);
        button.onActivityResult(590, Activity.RESULT_OK,
                new Intent().putExtra("account_kit_log_in_result", accountKitResult));
        assertEquals(Arrays.asList("onEmailLogin", accountKitResult), calls);
    }

    @Test
    public void customLoginReachesTheListener() {
        button.setHasCustomOption(true).findViewById(R.id.custom_login_button).performClick();
        assertEquals(Arrays.asList("onCustomLogin"), calls);
    }

    @Test
    public void withoutHostOrListenerClicksOnlyLogErrors() {
        // A fresh button with no init and no listener replaces the one from setUp.
        button = new SuperLoginButton(activity);
        assertNull(click(R.id.fb_login_button));
        assertNull(click(R.id.ak_phone_login_button));
        // performClick runs the click listener even on a view that is GONE, so the custom option
        // is reached without enabling it.
        click(R.id.custom_login_button);
        // Three entries, one per click, all under the tag SuperLoginButton.
        assertEquals(3, ShadowLog.getLogsForTag("SuperLoginButton").size());
    }

    /**
     * Pops the next started activity from the setUp Activity and returns null when the click
     * started none; only valid while that Activity is the host.
     */
    private IntentForResult click(int id) {
        button.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * The configuration is read back through the stub's Parcelable, which keeps only the login
     * type and the response type.
     */
    private static void assertConfiguration(Intent intent, LoginType loginType) {
        assertEquals(AccountKitActivity.class.getName(), intent.getComponent().getClassName());
        AccountKitConfiguration configuration = intent.getParcelableExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        assertEquals(loginType, configuration.getLoginType());
        assertEquals(AccountKitActivity.ResponseType.TOKEN, configuration.getResponseType());
    }

    /**
     * Fragment.onActivityResult does nothing by default, so this override is the only path from a
     * fragment-started login back to the button; button must be set before a result arrives.
     */
    public static class HostFragment extends Fragment {
        SuperLoginButton button;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            button.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same forwarding as HostFragment, for the support FragmentActivity path.
     */
    public static class SupportHostFragment extends android.support.v4.app.Fragment {
        SuperLoginButton button;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            button.onActivityResult(requestCode, resultCode, data);
        }
    }
}
