/* Stand-in for Account Kit's screen configuration, as the screen reads it. */
package com.facebook.accountkit.ui;

import com.facebook.accountkit.PhoneNumber;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {
    public final LoginType loginType;
    public final AccountKitActivity.ResponseType responseType;
    public String defaultCountryCode;
    public PhoneNumber initialPhoneNumber;
    public boolean readPhoneStateEnabled;
    public boolean receiveSMS;

    private AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        this.loginType = loginType;
        this.responseType = responseType;
    }

    public static class AccountKitConfigurationBuilder {
        private final AccountKitConfiguration configuration;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            configuration = new AccountKitConfiguration(loginType, responseType);
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String countryCode) {
            configuration.defaultCountryCode = countryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber phoneNumber) {
            configuration.initialPhoneNumber = phoneNumber;
            return this;
        }

        public AccountKitConfigurationBuilder setReadPhoneStateEnabled(boolean enabled) {
            configuration.readPhoneStateEnabled = enabled;
            return this;
        }

        public AccountKitConfigurationBuilder setReceiveSMS(boolean enabled) {
            configuration.receiveSMS = enabled;
            return this;
        }

        public AccountKitConfiguration build() {
            return configuration;
        }
    }
}
