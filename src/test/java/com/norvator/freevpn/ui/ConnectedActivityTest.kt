package com.norvator.freevpn.ui

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.*
import android.content.DialogInterface.*
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View.*
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.norvator.freevpn.*
import com.norvator.freevpn.util.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ConnectedActivityTest {
    val app = RuntimeEnvironment.getApplication() as AngApplication
    val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun reset() {
        AdHelper.connectedAd = null
        AdHelper.adOpenApp = null
        Util.setTryDisconnect(false)
    }

    // Opens the screen as the launcher does, with a stored server and config.
    fun open(server: String = "Germany", act: Boolean = false, vpn: Boolean = true,
             config: String = """{"app":{"adConnected":"connected","adBanner":"banner","adOpenApp":"open"}}"""):
            org.robolectric.android.controller.ActivityController<ConnectedActivity> {
        prefs.edit().putString("server_name", server).putString("app_config", config).commit()
        val service = ActivityManager.RunningServiceInfo()
        service.service = ComponentName(app, "com.norvator.freevpn.service.V2RayVpnService")
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(if (vpn) listOf(service) else listOf())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("act", act)
        return Robolectric.buildActivity(ConnectedActivity::class.java, launch).setup()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun shownAds() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).message }

    fun clickInDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun opensWithServerAndItsFlag() {
        val screen = open().get()
        assertEquals("Germany", screen.binding.tvServer.text)
        assertEquals(R.drawable.germany, shadowOf(screen.binding.imgFlag.drawable).createdFromResId)
        assertTrue(prefs.getBoolean("connectedToVPN", false))
        assertEquals(true, screen.connectedViewModel.shown.value)
        assertFalse(screen.isFinishing)
        assertNull(open("Atlantis").get().binding.imgFlag.drawable)
        assertTrue(open(vpn = false).get().isFinishing)
    }

    @Test
    fun showsConnectedAdAndBannerOrClearsShowFirstAdOnFailure() {
        val screen = open(act = true).get()
        assertEquals("banner", (screen.binding.rvBanner.getChildAt(0) as AdView).text)
        assertEquals(listOf("Ad: connected"), shownAds())
        assertFalse(screen.showFirstAd)
        assertFalse(open(act = true, config = "{}").get().showFirstAd)
        assertEquals(1, shownAds().size)
    }

    @Test
    fun showsOpenAppAdOncePerOuting() {
        val screen = open()
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        screen.pause().resume().pause().resume()
        assertEquals(listOf("Ad: connected", "Ad: open"), shownAds())
    }

    @Test
    fun holdsOpenAppAdWhilePreloadedFirstAdShows() {
        AdHelper.connectedAd = InterstitialAd("preloaded")
        val screen = open(act = true)
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        screen.pause().resume()
        assertEquals(listOf("Ad: preloaded"), shownAds())
        assertNotNull(AdHelper.adOpenApp)
        assertFalse(AngApplication.USER_GOING_OUT)
    }

    @Test
    fun showsTrafficAndRevealsControlsAfterFiveSeconds() {
        val binding = open().get().binding
        app.sendBroadcast(Intent("TRAFFIC_UPDATED").putExtra("upload", "1 KB").putExtra("download", "2 KB")
            .putExtra("time", System.currentTimeMillis() - 3725000))
        idle()
        assertEquals("1 KB 2 KB 01:02:05", "${binding.tUpText.text} ${binding.tDownText.text} ${binding.tvTime.text}")
        assertEquals(GONE, binding.close.visibility)
        for (i in 1..80) if (binding.close.visibility == GONE) Thread.sleep(100).also { idle() }
        assertEquals(listOf(GONE, VISIBLE, VISIBLE),
            listOf(binding.loadingClose.visibility, binding.close.visibility, binding.bDisconnect.visibility))
    }

    @Test
    fun ratingAboveThreeOpensStore() {
        val screen = open().get()
        screen.binding.simpleRatingBar.rating = 3f
        assertEquals("Thanks for your rate", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        screen.binding.simpleRatingBar.rating = 4f
        val store = shadowOf(screen).nextStartedActivity
        assertEquals("${Intent.ACTION_VIEW} market://details?id=com.norvator.freevpn", "${store.action} ${store.data}")
    }

    @Test
    fun disconnectsOnlyWhenConfirmedAndNotOnBack() {
        val screen = open().get()
        screen.onBackPressed()
        screen.binding.bDisconnect.performClick()
        clickInDialog(BUTTON_NEGATIVE)
        assertFalse(ShadowDialog.getLatestDialog().isShowing || Util.isTryDisconnect() || screen.isFinishing)
        screen.binding.close.performClick()
        clickInDialog(BUTTON_POSITIVE)
        assertTrue(Util.isTryDisconnect() && screen.isFinishing)
    }

    @Test
    fun producersGiveStoreAndExtras() {
        val screen = open().get()
        assertSame(screen.viewModelStore, MainActivityViewModelStoreProducer(screen)())
        val extras = MutableCreationExtras()
        assertSame(extras, MainActivityCreationExtrasProducer({ extras }, screen)())
        assertSame(app, MainActivityCreationExtrasProducer(null, screen)()[APPLICATION_KEY])
        assertThrows(IllegalStateException::class.java) { MainActivityViewModelStoreProducer(ConnectedActivity())() }
    }
}
