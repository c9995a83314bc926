// Stand-in for the ad service's native ad: loading answers with one placeholder ad on the main
// thread, and a click on a registered view is reported to the listener. Nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void i() {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }

    /** Forgets the views registered before. */
    public void y() {
    }

    /** Title. */
    public String o() {
        return "Placeholder ad";
    }

    /** Body. */
    public String p() {
        return "Ad stand-in for placement " + placementId;
    }

    /** Social context. */
    public String r() {
        return "No advertiser";
    }

    /** Whether it has a call to action. */
    public boolean l() {
        return true;
    }

    /** Call to action. */
    public String q() {
        return "Open";
    }

    /** Sponsored label. */
    public String s() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.b(this));
        }
        listener.c(this);
    }
}
