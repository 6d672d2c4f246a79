/* Stand-in for Account Kit's phone number: country code and number, written together. */
package com.facebook.accountkit;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return countryCode + phoneNumber;
    }
}
