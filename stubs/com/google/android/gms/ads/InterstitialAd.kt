// Stand-in for Google Mobile Ads' interstitial ad, an ad service that is not rebuilt here and whose
// package is not served: only the members this app calls. There is no ad network, so show() shows
// nothing; whoever closes the ad calls the adListener's onAdClosed().
package com.google.android.gms.ads

import android.content.Context

open class AdListener {
    open fun onAdClosed() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null

    /** True from loadAd until the ad is shown, which uses it up. */
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
    }
}
