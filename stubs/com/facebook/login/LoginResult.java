// Stand-in for the Facebook Login SDK.
package com.facebook.login;

public class LoginResult {
    /**
     * A plain string here; the SDK's LoginResult holds an AccessToken and granted and denied
     * permission sets.
     */
    private final String accessToken;

    public LoginResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
