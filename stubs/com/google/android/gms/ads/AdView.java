// Stand-in for the Google Mobile Ads SDK's banner view (the SDK is not served and its servers
// can't be reached): every request loads, and the result is posted to the main looper, so a
// listener set right after loadAd() hears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SDK's AdView is a ViewGroup that hosts the ad; this is a plain View.
 */
public class AdView extends View {
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The request of the last loadAd() call, or null. */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Unlike the SDK, this needs no ad size or unit ID, fetches nothing, and never calls
     * onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A plain placeholder stands for the banner's content.
                setBackgroundColor(Color.LTGRAY);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
