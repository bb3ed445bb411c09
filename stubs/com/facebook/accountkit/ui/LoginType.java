// Stand-in for the Account Kit SDK.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE,
    EMAIL
}
