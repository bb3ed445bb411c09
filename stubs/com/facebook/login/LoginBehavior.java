// Stand-in for the Facebook Login SDK.
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only this value here; the SDK also lists native-only and web-based behaviors.
     */
    NATIVE_WITH_FALLBACK
}
