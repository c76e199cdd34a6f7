// Stand-in for Google Mobile Ads, an ad service: the members the app calls (see README.md).
package com.google.android.gms.ads

import android.app.*
import android.content.Context
import android.os.*
import android.widget.TextView

class AdRequest {
    class Builder {
        fun setHttpTimeoutMillis(millis: Int) = this
        fun build() = AdRequest()
    }
}

enum class AdSize { FULL_BANNER }

class LoadAdError

class AdView(context: Context) : TextView(context) {
    var adUnitId = ""

    fun setAdSize(size: AdSize) {}

    /**
     * The real AdView fetches and displays an ad; this stub only shows adUnitId as text.
     */
    fun loadAd(request: AdRequest) {
        text = adUnitId
    }
}

open class FullScreenAd(val adUnitId: String) {
    fun show(activity: Activity) {
        AlertDialog.Builder(activity).setMessage("Ad: $adUnitId").show()
    }
}

fun answerLoad(adUnitId: String, loaded: () -> Unit, failed: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post { if (adUnitId.isBlank() || adUnitId == "null") failed(LoadAdError()) else loaded() }
}
