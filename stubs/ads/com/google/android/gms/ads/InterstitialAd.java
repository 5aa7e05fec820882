/*
 * Stand-in for the ad service's interstitial ad, with only the members the app calls. It serves
 * no ad: a load request never finishes, so the listener is never told of a loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
