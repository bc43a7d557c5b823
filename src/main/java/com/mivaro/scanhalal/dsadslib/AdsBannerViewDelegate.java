package com.mivaro.scanhalal.dsadslib;

/**
 * The Interface AdsBannerViewDelegate that handles events in the {@link AdsBannerView}.
 */
public interface AdsBannerViewDelegate
{

    /**
     * Called when the Ads data has been loaded.
     */
    void onAdsLoaded();


    /**
     * Called when the Ads could not be loaded.
     */
    void onAdsFailed();


    /**
     * Called when the Ads are clicked.
     */
    void onAdsClicked();
}
