// Stand-in for the Google Mobile Ads class of this name: an ad service can't be had here.
// It loads and shows no ad, so isLoaded() stays false; only the members the player calls are here.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
