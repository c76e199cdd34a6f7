// Stand-in for Google Mobile Ads, an ad service: only the members the app calls. A load answers on
// the main thread with an ad for any unit id but a blank or "null" one; a shown ad is a plain dialog
// naming its unit id; a banner shows its unit id as text.
package com.google.android.gms.ads

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView

class AdRequest {
    class Builder {
        fun setHttpTimeoutMillis(millis: Int) = this
        fun build() = AdRequest()
    }
}

class AdSize {
    companion object {
        @JvmField val FULL_BANNER = AdSize()
    }
}

class LoadAdError

class AdView(context: Context) : TextView(context) {
    var adUnitId = ""

    fun setAdSize(size: AdSize) {}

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
    Handler(Looper.getMainLooper()).post {
        if (adUnitId.isBlank() || adUnitId == "null") failed(LoadAdError()) else loaded()
    }
}
