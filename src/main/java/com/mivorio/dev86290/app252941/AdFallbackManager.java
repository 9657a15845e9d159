/*
 * Tracks a fallback position across a set of ad provider types, kept entirely in static fields
 * shared by every instance. resetFallbacks sets the position to zero. Each showNextFallback call
 * on a non-null view advances it by one and scans from there up to maxFallbackCount for a
 * provider. A chosen provider gets this manager as its listener and is put in fallback mode. It is
 * then shown in the view that ViewUtils.findAdView finds for the provider's ad view id, and is not
 * shown if no view is found.
 */
package com.mivorio.dev86290.app252941;

import android.view.View;

public final class AdFallbackManager
    implements ViewListener
{
    private static final boolean debugMode = false;
    private static int bannerIndex = -1;
    private static int interstitialIndex = -1;
    private static int videoIndex = -1;
    private static int nativeIndex = -1;
    private static int offerIndex = -1;
    private static int appWallIndex = -1;
    /**
     * Position of the last fallback tried; it is set back to 0 by resetFallbacks and grows by one
     * on each showNextFallback call, with no upper bound of its own.
     */
    private static int fallbackIndex;
    /**
     * Evaluates to 7 while debugMode is false, since Math.max(0, 7) is 7; it is the highest
     * position the search in showNextFallback examines.
     */
    private static final int maxFallbackCount = Math.max(debugMode ? 1 : 0, 7);
    private static BannerAd bannerAd = null;
    private static InterstitialAd interstitialAd = null;
    private static VideoAd videoAd = null;
    /**
     * Created on its first selection in showNextFallback and reused by later calls.
     */
    private static LeadBoltAd leadBoltAd = null;
    private static NativeAd nativeAd = null;
    private static OfferWall offerAd = null;
    private static AppWall appWallAd = null;
    private static final boolean testMode = false;
    private static int fullscreenIndex = -1;
    private static int popupIndex = -1;
    private static int splashIndex = -1;
    private static int exitIndex = -1;
    private static int nativeBannerIndex = -1;
    private static int iconIndex = -1;
    private static int widgetIndex = -1;
    private static int leadBoltIndex = 0;
    private static boolean loaded = false;

    static void checkManagers()
    {
        if(bannerAd != null)
        {
            BannerAd banner = bannerAd;
        }
        if(interstitialAd != null)
        {
            InterstitialAd interstitial = interstitialAd;
        }
        if(videoAd != null)
        {
            VideoAd video = videoAd;
        }
        if(leadBoltAd != null)
        {
            LeadBoltAd leadBolt = leadBoltAd;
        }
        if(nativeAd != null)
        {
            NativeAd nativeProvider = nativeAd;
        }
        if(offerAd != null)
        {
            OfferWall offer = offerAd;
        }
        if(appWallAd != null)
        {
            AppWall appWall = appWallAd;
        }
    }

    static void checkLoaders()
    {
        if(bannerAd != null)
        {
            BannerAd banner = bannerAd;
        }
        if(interstitialAd != null)
        {
            InterstitialAd interstitial = interstitialAd;
        }
        if(videoAd != null)
        {
            VideoAd video = videoAd;
        }
        if(leadBoltAd != null)
        {
            LeadBoltAd leadBolt = leadBoltAd;
        }
        if(nativeAd != null)
        {
            NativeAd nativeProvider = nativeAd;
        }
        if(offerAd != null)
        {
            OfferWall offer = offerAd;
        }
        if(appWallAd != null)
        {
            AppWall appWall = appWallAd;
        }
    }

    static void checkProviders()
    {
        if(bannerAd != null)
        {
            BannerAd banner = bannerAd;
        }
        if(interstitialAd != null)
        {
            InterstitialAd interstitial = interstitialAd;
        }
        if(videoAd != null)
        {
            VideoAd video = videoAd;
        }
        if(leadBoltAd != null)
        {
            LeadBoltAd leadBolt = leadBoltAd;
        }
        if(nativeAd != null)
        {
            NativeAd nativeProvider = nativeAd;
        }
        if(offerAd != null)
        {
            OfferWall offer = offerAd;
        }
        if(appWallAd != null)
        {
            AppWall appWall = appWallAd;
        }
    }

    /**
     * Starts a new fallback sequence; the next showNextFallback then searches from position 1.
     */
    @Override
    public final void resetFallbacks()
    {
        fallbackIndex = 0;
    }

    @Override
    public final void showNextFallback(View view)
    {
        if(view != null)
        {
            // The position is advanced before the search, so the first call after resetFallbacks
            // starts at 1, the second at 2.
            int i = 1 + fallbackIndex;
            fallbackIndex = i;
            int j = i;
            AdProvider provider = null;
            // LeadBolt is only chosen in debug mode, so outside it the search ends without a provider.
            do
            {
                // Example: with fallbackIndex 3 the loop tests j = 3 through 7 and leaves when j
                // reaches 8.
                if(j > maxFallbackCount)
                    break;
                if(debugMode && j == -1)
                {
                    if(leadBoltAd == null)
                        leadBoltAd = new LeadBoltAd();
                    provider = leadBoltAd;
                    break;
                }
                j++;
            } while(true);
            if(provider != null)
            {
                // Both fields are set before showAd is called, so the provider already has them
                // while showing.
                provider.listener = this;
                provider.fallbackMode = true;
            }
            if(provider != null)
            {
                // A null result from findAdView skips showing the ad.
                View adView = ViewUtils.findAdView(view, provider.getAdViewId());
                if(adView != null)
                    provider.showAd(adView);
            }
        }
    }
}
