// Stand-in for the Account Kit SDK.
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitConfiguration implements Parcelable {
    public static final Creator<AccountKitConfiguration> CREATOR =
            new Creator<AccountKitConfiguration>() {
                @Override
                public AccountKitConfiguration createFromParcel(Parcel in) {
                    return new AccountKitConfiguration(LoginType.valueOf(in.readString()),
                            AccountKitActivity.ResponseType.valueOf(in.readString()));
                }

                @Override
                public AccountKitConfiguration[] newArray(int size) {
                    return new AccountKitConfiguration[size];
                }
            };

    private final LoginType loginType;
    private final AccountKitActivity.ResponseType responseType;

    private AccountKitConfiguration(LoginType loginType,
                                    AccountKitActivity.ResponseType responseType) {
        this.loginType = loginType;
        this.responseType = responseType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public AccountKitActivity.ResponseType getResponseType() {
        return responseType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType.name());
        dest.writeString(responseType.name());
    }

    /**
     * Offers none of the SDK builder's further setters; the configuration holds only the login
     * type and response type given here.
     */
    public static class AccountKitConfigurationBuilder {
        private final AccountKitConfiguration configuration;

        public AccountKitConfigurationBuilder(LoginType loginType,
                                              AccountKitActivity.ResponseType responseType) {
            configuration = new AccountKitConfiguration(loginType, responseType);
        }

        public AccountKitConfiguration build() {
            return configuration;
        }
    }
}
