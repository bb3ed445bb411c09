// Stand-in for the Facebook Login SDK.
package com.facebook.login;

public enum DefaultAudience {
    /**
     * Only FRIENDS here; the SDK also has NONE, ONLY_ME and EVERYONE.
     */
    FRIENDS
}
