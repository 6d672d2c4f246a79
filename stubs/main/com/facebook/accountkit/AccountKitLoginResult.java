/* Stand-in for Account Kit's login result, as the Account Kit screen returns it: an error, a cancel, or neither. */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";
    private final boolean error;
    private final boolean cancelled;

    public AccountKitLoginResult(boolean error, boolean cancelled) {
        this.error = error;
        this.cancelled = cancelled;
    }

    /**
     * A fresh, empty error on each call, whereas Account Kit's result returns the error the login
     * screen reported, with its type and message.
     */
    public AccountKitError getError() {
        return error ? new AccountKitError() : null;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(error ? 1 : 0);
        out.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readInt() != 0, in.readInt() != 0);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
