// Stand-in for the Account Kit SDK: what its login screen returns.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    public static final Creator<AccountKitLoginResult> CREATOR =
            new Creator<AccountKitLoginResult>() {
                @Override
                public AccountKitLoginResult createFromParcel(Parcel in) {
                    // Reads nothing from the parcel and writeToParcel writes nothing, so any
                    // parcelled result comes back empty.
                    return new AccountKitLoginResult();
                }

                @Override
                public AccountKitLoginResult[] newArray(int size) {
                    return new AccountKitLoginResult[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
