// Stand-in for Google Mobile Ads' open-app ad (see ../Ads.kt).
package com.google.android.gms.ads.appopen

import android.content.Context
import com.google.android.gms.ads.*

class AppOpenAd(adUnitId: String) : FullScreenAd(adUnitId) {
    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
    }

    companion object {
        /**
         * Load failures are dropped; the real callback gets onAdFailedToLoad.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            answerLoad(adUnitId, { callback.onAdLoaded(AppOpenAd(adUnitId)) }, {})
    }
}
