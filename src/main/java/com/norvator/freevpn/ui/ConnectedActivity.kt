/*
 * Shows the status screen while the VPN connection is up: the server name and flag, live upload
 * and download figures, elapsed connection time, banner and interstitial ads, and a rating bar.
 * onCreate reads the app config from TinyDB, decrypts it through Libv2ray and parses it with Gson,
 * and the app section of that config supplies the ad unit ids. It then calls init, which registers
 * a receiver for "TRAFFIC_UPDATED" broadcasts that onDestroy unregisters. The showFirstAd flag
 * comes from the launching intent and is cleared once the connected interstitial is shown or
 * fails; while it is true, onResume does not show the open-app ad on top of the interstitial.
 * onResume also closes the screen whenever the VPN service is no longer among the running
 * services.
 */
package com.norvator.freevpn.ui

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.norvator.freevpn.AngApplication
import com.norvator.freevpn.databinding.ActivityConnectedBinding
import com.norvator.freevpn.model.App
import com.norvator.freevpn.model.ConfigModel
import com.norvator.freevpn.util.AdHelper
import com.norvator.freevpn.util.Ads
import com.norvator.freevpn.util.TinyDB
import com.norvator.freevpn.util.Util
import com.norvator.freevpn.util.Utils
import com.norvator.freevpn.viewmodel.ConnectedViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.willy.ratingbar.BaseRatingBar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libv2ray.Libv2ray

class ConnectedActivity : AppCompatActivity() {
    val connectedViewModel: ConnectedViewModel by viewModels()
    lateinit var binding: ActivityConnectedBinding
    /**
     * Set once in onCreate; if the config has no app section, the ad unit ids built from it become
     * the string "null".
     */
    var app: App? = null
    /**
     * True while the connected interstitial may still appear, so onResume holds back the open-app
     * ad until this is cleared.
     */
    var showFirstAd = false

    private fun formatTime(timeInMillis: Long): String {
        // Formats a duration rather than a clock time: the UTC zone keeps the local offset out, so
        // 3,723,000 ms becomes "01:02:03".
        val dateFormat = SimpleDateFormat("HH:mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date(timeInMillis))
    }

    var v2rayBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            binding.tUpText.text = intent.getStringExtra("upload")
            binding.tDownText.text = intent.getStringExtra("download")
            // The "time" extra is the connection's start timestamp, so subtracting it from now
            // gives how long the connection has been up.
            val elapsedTime = System.currentTimeMillis() - intent.getLongExtra("time", 0L)
            binding.tvTime.text = formatTime(elapsedTime)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        app = Gson().fromJson(
            Libv2ray.decrypt(TinyDB(this).getString("app_config")),
            ConfigModel::class.java
        ).app
        // Records in shared storage that the user has reached the connected state.
        TinyDB(this).putBoolean("connectedToVPN", true)
        binding.tvServer.text = TinyDB(this).getString("server_name")
        binding.imgFlag.setImageDrawable(Utils.getFlag(this, binding.tvServer.text.toString()))
        showFirstAd = intent.getBooleanExtra("act", false)
        // A preloaded interstitial is shown at once; the flag is then cleared after one second on
        // a background coroutine, not on a dismiss callback.
        if (AdHelper.connectedAd != null) {
            AdHelper.connectedAd.show(this)
            GlobalScope.launch {
                delay(1000)
                showFirstAd = false
            }
        } else {
            // With no preloaded ad, one is loaded here with a 10 second HTTP timeout and shown as
            // soon as it arrives.
            val adRequest = AdRequest.Builder()
                .setHttpTimeoutMillis(10000)
                .build()
            InterstitialAd.load(
                this, app?.adConnected.toString(), adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        showFirstAd = false
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // Any exception from show is swallowed, and in that case showFirstAd stays
                        // true.
                        try {
                            interstitialAd.show(this@ConnectedActivity)
                            showFirstAd = false
                        }catch (e:Exception){

                        }
                    }
                }
            )
        }

        // Reveal the close and disconnect controls after a short delay
        GlobalScope.launch(Dispatchers.Default) {
            delay(5000)
            // The delay runs off the main thread; the view changes switch back to Main because
            // views may only be touched there.
            withContext(Dispatchers.Main) {
                binding.loadingClose.visibility = View.GONE
                binding.close.visibility = View.VISIBLE
                binding.bDisconnect.visibility = View.VISIBLE
            }
        }
        // The banner is built in code with the config's banner unit id and added to rvBanner
        // before it loads.
        val view = AdView(this)
        view.setAdSize(AdSize.FULL_BANNER)
        view.adUnitId = app?.adBanner.toString()
        val adRequest = AdRequest.Builder().build()
        binding.rvBanner.addView(view)
        view.loadAd(adRequest)

        connectedViewModel.Show()

        binding.simpleRatingBar.setOnRatingChangeListener(object :
            BaseRatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean) {
                // Ratings above 3, such as 4 or 5, go to the view model's rateApp; lower ones only
                // get a thanks toast.
                if (rating > 3){
                    connectedViewModel.rateApp(this@ConnectedActivity)
                }else{
                    Toast.makeText(this@ConnectedActivity,"Thanks for your rate",Toast.LENGTH_SHORT).show()
                }
            }
        })


        init()
    }

    fun init() {
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's whole life.
        registerReceiver(this.v2rayBroadcastReceiver, IntentFilter("TRAFFIC_UPDATED"))

        binding.close.setOnClickListener {

            handleDisconnect()
        }
        binding.bDisconnect.setOnClickListener {

          handleDisconnect()
        }
    }
    fun handleDisconnect(){
        // The disconnect happens only after the user confirms in the dialog; the callback sets the
        // try-disconnect flag and then closes this screen.
        DialogConfrimDisconnect(this){
            Util.setTryDisconnect(true)
            finish()
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.unregisterReceiver(this.v2rayBroadcastReceiver)
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Requests review info from the Play review manager and, if that succeeds, launches the review
     * flow; the flow's completion listener does nothing.
     */
    private fun inAppReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                }
            }
        }
    }

    fun isRunningVpn(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE lifts the cap on returned services; the VPN counts as running only if a
        // service's class name matches V2RayVpnService exactly.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if ("com.norvator.freevpn.service.V2RayVpnService" == service.service.className) {
                return true
            }
        }
        return false
    }
    override fun onResume() {
        super.onResume()
        // finish does not return early, so the ad logic below still runs when the VPN has stopped.
        if (!isRunningVpn(this)){
            finish()
        }

        // Keeps an open-app ad loading in the background so that one may be ready for the next
        // return.
        if (AdHelper.adOpenApp ==null){
            Ads(this).loadOpenApp()
        }
        // USER_GOING_OUT marks a return from outside the app; the open-app ad is shown once and
        // dropped, and the flag is reset so a later resume won't show it again.
        if (AngApplication.USER_GOING_OUT) {
            if (!showFirstAd){

                try{
                    AdHelper.adOpenApp.show(this)

                }catch (e: Exception){

                }
                // Cleared even when show threw, so the next onResume loads a fresh ad.
                AdHelper.adOpenApp =null
            }
            AngApplication.USER_GOING_OUT = false
        }
    }
    override fun onPause() {
        super.onPause()
        // When the user leaves the app, starts loading an open-app ad unless one is already held.
        if (AngApplication.USER_GOING_OUT) {
            if (AdHelper.adOpenApp ==null ){
                Ads(this).loadOpenApp()
            }
        }
    }
}
