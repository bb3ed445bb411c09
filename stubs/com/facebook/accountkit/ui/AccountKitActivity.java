// Stand-in for the Account Kit SDK: an empty screen in place of its login screen.
package com.facebook.accountkit.ui;

import android.app.Activity;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        /**
         * Only TOKEN here; the Account Kit SDK also has CODE.
         */
        TOKEN
    }
}
