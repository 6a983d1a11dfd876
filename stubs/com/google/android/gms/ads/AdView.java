// Stand-in for the Google Mobile Ads banner view: no ad server is reachable here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /** Set by tests only: loads then succeed instead of failing. */
    public static boolean loadsSucceed;

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so a load still pending answers nobody. */
    public void destroy() {
        listener = null;
    }

    /** Answers the listener on the main thread, after this call returns. */
    public void loadAd(AdRequest request) {
        // The library fetches from an ad server; here loadsSucceed decides, posted so that idling
        // the main looper delivers it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (loadsSucceed) listener.onAdLoaded();
            else listener.onAdFailedToLoad(new LoadAdError());
        });
    }
}
