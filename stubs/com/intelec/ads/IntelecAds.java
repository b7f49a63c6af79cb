// Stand-in for the IntelecAds SDK, which no registry here serves. It has no ads of its own: a banner
// slot goes to the network given to inicializar, and the other requests are only logged with their tag.
package com.intelec.ads;

import android.app.Activity;
import android.util.Log;

public class IntelecAds {
    public static final String TAG = "IntelecAds";
    private static IntelectAdsNetwork red;

    public static void inicializar(Activity ctx, IntelectAdsNetwork network) {
        red = network;
    }

    public static void cargarBanner(Activity ctx, String tag) {
        red.cargarBanner(ctx);
    }

    public static void mostrarInterstitial(Activity ctx, String tag) {
        Log.i(TAG, "interstitial " + tag);
    }

    public static void cargarAppDia(Activity ctx, String tag) {
        Log.i(TAG, "app of the day " + tag);
    }

    public static void cargarAppWall(Activity ctx, String tag) {
        Log.i(TAG, "app wall " + tag);
    }
}
