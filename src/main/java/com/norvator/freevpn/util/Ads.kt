/*
 * Preloads the open-app ad: reads app_config through TinyDB, passes it through Libv2ray.decrypt,
 * parses it with Gson into ConfigModel and requests the adOpenApp unit; a loaded ad is parked in
 * AdHelper.adOpenApp for later display.
 */
package com.norvator.freevpn.util

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.gson.Gson
import com.norvator.freevpn.model.ConfigModel
import libv2ray.Libv2ray

class Ads(private val context: Context) {
    fun loadOpenApp() {
        val app = Gson().fromJson(
            Libv2ray.decrypt(TinyDB(context).getString("app_config")),
            ConfigModel::class.java
        ).app
        AppOpenAd.load(context, app?.adOpenApp.toString(), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    AdHelper.adOpenApp = ad
                }
            })
    }
}
