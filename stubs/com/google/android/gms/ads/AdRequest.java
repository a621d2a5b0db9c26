// Stand-in for the Google Mobile Ads class of this name: an ad service can't be had here.
// It loads and shows no ad; only the members the player calls are here.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
