/*
 * Stand-in for Google Mobile Ads, which is not served here (see README): a request carries
 * nothing and is never answered.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
