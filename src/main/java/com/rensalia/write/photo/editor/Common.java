/*
 * Coordinates ad display and analytics for the app's activities. Each cargar method stores the
 * calling activity in the shared static activity field, initializes IntelecAds once through the
 * shared inicializado flag, and then asks IntelecAds for a banner, interstitial, app of the day or
 * app wall by tag. As an IntelectAdsNetwork, it also provides AdMob banner and interstitial
 * loading. The AdMob interstitial needs precargarInterstitial to run first. analytics sets up a
 * shared Google Analytics tracker on its own.
 */
package com.rensalia.write.photo.editor;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.intelec.ads.IntelecAds;
import com.intelec.ads.IntelectAdsNetwork;

public class Common implements IntelectAdsNetwork {
    public static boolean inicializado=false;
    public static Activity activity=null;
    public final static String tagNuestroBanner = "YOUR_BANNER_TAG";
    public final static String tagNuestroInterstitial ="YOUR_INTERSTITIAL_TAG";
    public static final String tagAppDia = "YOUR_APP_DIA_TAG";
    public final static String tagAppWall = "YOUR_APP_WALL_TAG";
    /**
     * Time of the last interstitial request in seconds since the epoch, shared by all instances;
     * starting at 0 lets the first request through.
     */
    private static long ultimointerstitial=0;
    boolean interston = false;
    boolean ismenu = false;
    static String codigoGA = "YOUR_GA_TRACKING_ID";
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    //AD MOB
    private static String banneradmobid="YOUR_ADMOB_BANNER_ID";
    private static String interstitialadmobid="YOUR_ADMOB_INTERSTITIAL_ID";

    // Ad request object for the AdMob ads
    AdRequest adRequest = new AdRequest.Builder().build();
    private InterstitialAd interstitialAd;
    LinearLayout bannerWrapper;
    public void inicializar(Activity ctx)
    {
        IntelecAds.inicializar(ctx, this);
        inicializado=true;
    }

    public void cargarAppDay(Activity ctx)
    {
        activity = ctx;

        if (!inicializado)
        {
            IntelecAds.inicializar(ctx, this);
        }
        inicializado = true;
        IntelecAds.cargarAppDia(ctx, tagAppDia);
    }


    public  void precargarInterstitial(Activity ctx){
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(interstitialadmobid);
        interstitialAd.loadAd(adRequest);
    }


    public void cargarBannerOp(Activity ctx)
    {
        activity = ctx;
        if (!inicializado)
        {

            IntelecAds.inicializar(ctx, this);
            inicializado = true;

        }
        IntelecAds.cargarBanner(ctx, tagNuestroBanner);

    }

    public void cargarInterstitialOp(Activity ctx)
    {
        activity=ctx;
        interston=true;
        // Works in whole seconds. With the last request at 1000, a call at 1050 gives 50 and is
        // skipped, while one at 1061 gives 61 and goes ahead. abs also lets it pass if the clock
        // moved backwards by more than a minute.
        long aux = System.currentTimeMillis()/1000;

        // Show at most one interstitial per minute
        if(java.lang.Math.abs(aux-ultimointerstitial) >60)
        {
            // Recorded before showing, so the minute is counted even if nothing is shown.
            ultimointerstitial=aux;
            if (!inicializado)
            {
                IntelecAds.inicializar(ctx, this);
                inicializado = true;
            }

            IntelecAds.mostrarInterstitial(ctx, tagNuestroInterstitial);

        }

    }

    public void cargarMoraApps(Activity ctx)
    {
        activity = ctx;
        if (!inicializado)
        {
            IntelecAds.inicializar(ctx, this);

        }
        inicializado = true;
        IntelecAds.cargarAppWall(ctx, tagAppWall);


    }

    public static void analytics(Activity ctx){
        analytics = GoogleAnalytics.getInstance(ctx);
        // Queued hits are sent every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker(codigoGA); // Send hits to tracker id UA-XXXX-Y
        tracker.enableExceptionReporting(true);

        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }


    @Override
    public void cargarBanner(Activity ctx) {
        AdView adview = new AdView(ctx);
        adview.setAdUnitId(banneradmobid);
        adview.setAdSize(AdSize.SMART_BANNER);
        // Looks up the container in the activity last stored by a cargar method, not in ctx, so
        // that activity must hold a RelativeLayout with id adview.
        RelativeLayout ll = (RelativeLayout) activity.findViewById(R.id.adview);
        ll.addView(adview);
        adview.loadAd(adRequest);
    }

    @Override
    public void cargarInterstitial(Activity ctx) {
        // interstitialAd is created only in precargarInterstitial, which must have run before this
        // call.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        // Loads the next ad whether or not one was shown, so a later call has one ready.
        precargarInterstitial(ctx);

    }

}
