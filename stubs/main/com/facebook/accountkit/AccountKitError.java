/* Stand-in for Account Kit's error. */
package com.facebook.accountkit;

public class AccountKitError {
}
