// Stand-in for the ad service's AdRequest (play-services-ads is not served here): a plain request
// made by its Builder, as in the real API.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
