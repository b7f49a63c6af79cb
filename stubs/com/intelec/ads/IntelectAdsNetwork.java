// Stand-in for the IntelecAds SDK's network interface, which no registry here serves: what an ad
// network plugged into IntelecAds (here Common) provides.
package com.intelec.ads;

import android.app.Activity;

public interface IntelectAdsNetwork {
    void cargarBanner(Activity ctx);

    void cargarInterstitial(Activity ctx);
}
