/* Stand-in for the Facebook SDK's sharer types. */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
