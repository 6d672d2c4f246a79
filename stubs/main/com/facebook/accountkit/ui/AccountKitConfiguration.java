/* Stand-in for Account Kit's screen configuration, as the screen reads it. */
package com.facebook.accountkit.ui;

import com.facebook.accountkit.PhoneNumber;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {
    public String defaultCountryCode;
    public PhoneNumber initialPhoneNumber;
    public boolean readPhoneStateEnabled;
    public boolean receiveSMS;

    public static class AccountKitConfigurationBuilder {
        private final AccountKitConfiguration configuration;

        /**
         * Ignores loginType and responseType, which Account Kit's builder keeps in the
         * configuration it builds; here only the four setters' values are kept.
         */
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            configuration = new AccountKitConfiguration();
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
