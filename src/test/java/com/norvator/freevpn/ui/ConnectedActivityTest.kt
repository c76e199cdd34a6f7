/*
 * Runs ConnectedActivity under Robolectric. @Before empties the ad slots, stores a server name and
 * a plain JSON app_config, and lists V2RayVpnService as running. Each test opens the screen from
 * the launch intent with an "act" extra and drives it through helpers that drain the main looper,
 * list the messages of shown ads and press dialog buttons.
 */
package com.norvator.freevpn.ui

import android.app.*
import android.content.*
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
  val vpn = shadowOf(app.getSystemService(ActivityManager::class.java))

  @Before
  fun storeServerAndRunVpn() {
    // Static ad slots can outlive a test, so every test starts with both empty.
    AdHelper.connectedAd = null
    AdHelper.adOpenApp = null
    // commit writes at once, so these values are in place before the screen reads them.
    prefs.edit().putString("server_name", "Germany")
      .putString("app_config", """{"app":{"adConnected":"connected","adBanner":"banner","adOpenApp":"open"}}""").commit()
    val service = ActivityManager.RunningServiceInfo()
    // The screen stays open only while this service is listed; opensWithServerAndItsFlag empties
    // the list and expects the screen to finish.
    service.service = ComponentName(app, "com.norvator.freevpn.service.V2RayVpnService")
    vpn.setServices(listOf(service))
  }

  // Opens the screen as the launcher does.
  fun open(act: Boolean = false) = Robolectric.buildActivity(ConnectedActivity::class.java,
    app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("act", act)).setup()

  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  // The ad stubs show android.app.AlertDialog with the message "Ad: <unit id>", so the appcompat
  // disconnect dialog is not counted.
  fun shownAds() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).message }

  fun clickInDialog(button: Int) {
    (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(button).performClick()
    idle()
  }

  @Test
  fun opensWithServerAndItsFlag() = with(open().get()) {
    assertEquals("Germany", binding.tvServer.text)
    // "Germany" gives the germany drawable; "Atlantis", set later, matches no drawable, so the
    // flag is empty.
    assertEquals(R.drawable.germany, shadowOf(binding.imgFlag.drawable).createdFromResId)
    assertTrue(prefs.getBoolean("connectedToVPN", false))
    assertEquals(true, connectedViewModel.shown.value)
    assertFalse(isFinishing)
    prefs.edit().putString("server_name", "Atlantis").commit()
    vpn.setServices(listOf())
    assertNull(open().get().binding.imgFlag.drawable)
    assertTrue(open().get().isFinishing)
  }

  @Test
  fun showsConnectedAdAndBannerOrClearsShowFirstAdOnFailure() = with(open(act = true).get()) {
    // The stub AdView shows its unit id as text, so "banner" means adBanner from app_config was
    // used.
    assertEquals("banner", (binding.rvBanner.getChildAt(0) as AdView).text)
    assertEquals(listOf("Ad: connected"), shownAds())
    assertFalse(showFirstAd)
    // With "{}" there is no app section: no connected ad shows, yet showFirstAd is still cleared.
    prefs.edit().putString("app_config", "{}").commit()
    assertFalse(open(act = true).get().showFirstAd)
    assertEquals(1, shownAds().size)
  }

  @Test
  fun showsOpenAppAdOncePerOutingButNotWhilePreloadedFirstAdShows() {
    AdHelper.connectedAd = InterstitialAd("preloaded")
    val screen = open(act = true)
    // After UI_HIDDEN, no open-app ad shows while the preloaded first ad is up, even though an
    // open-app ad has loaded.
    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
    screen.pause().resume()
    assertEquals(listOf("Ad: preloaded"), shownAds())
    assertNotNull(AdHelper.adOpenApp)
    // After 1.1 s and a second outing, two resumes show the open-app ad only once.
    Thread.sleep(1100)
    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
    screen.pause().resume().pause().resume()
    assertEquals(listOf("Ad: preloaded", "Ad: open"), shownAds())
  }

  @Test
  fun showsTrafficAndRevealsControlsAfterFiveSeconds() = with(open().get().binding) {
    // The connection started 3725000 ms ago: 3725 s is 1 h 2 min 5 s, shown as 01:02:05.
    app.sendBroadcast(Intent("TRAFFIC_UPDATED").putExtra("upload", "1 KB").putExtra("download", "2 KB")
      .putExtra("time", System.currentTimeMillis() - 3725000))
    idle()
    assertEquals("1 KB 2 KB 01:02:05", "${tUpText.text} ${tDownText.text} ${tvTime.text}")
    assertEquals(GONE, close.visibility)
    // Polls up to 80 times, 100 ms apart, draining the looper each time, until close leaves GONE.
    for (i in 1..80) if (close.visibility == GONE) Thread.sleep(100).also { idle() }
    assertEquals(listOf(GONE, VISIBLE, VISIBLE), listOf(loadingClose.visibility, close.visibility, bDisconnect.visibility))
  }

  @Test
  fun ratingAboveThreeOpensStore() = with(open().get()) {
    // A rating set in code still counts: 3 only brings a thanks toast, while 4 opens the store
    // page.
    binding.simpleRatingBar.rating = 3f
    assertEquals("Thanks for your rate", ShadowToast.getTextOfLatestToast())
    assertNull(shadowOf(this).nextStartedActivity)
    binding.simpleRatingBar.rating = 4f
    val store = shadowOf(this).nextStartedActivity
    assertEquals("${Intent.ACTION_VIEW} market://details?id=$packageName", "${store.action} ${store.data}")
  }

  @Test
  fun disconnectsOnlyWhenConfirmedAndNotOnBack() = with(open().get()) {
    Util.setTryDisconnect(false)
    onBackPressed()
    binding.bDisconnect.performClick()
    clickInDialog(DialogInterface.BUTTON_NEGATIVE)
    assertFalse(ShadowDialog.getLatestDialog().isShowing || Util.isTryDisconnect() || isFinishing)
    // Close asks the same question; Disconnect sets the flag and finishes the screen.
    binding.close.performClick()
    clickInDialog(DialogInterface.BUTTON_POSITIVE)
    assertTrue(Util.isTryDisconnect() && isFinishing)
  }

  @Test
  fun producersGiveStoreAndExtras() = with(open().get()) {
    // An activity made with its constructor has no Application yet, so asking it for a
    // ViewModelStore throws.
    assertThrows(IllegalStateException::class.java) { MainActivityViewModelStoreProducer(ConnectedActivity())() }
    assertSame(viewModelStore, MainActivityViewModelStoreProducer(this)())
    val extras = MutableCreationExtras()
    assertSame(extras, MainActivityCreationExtrasProducer({ extras }, this)())
    // Without an extras producer, the default extras hold the application under APPLICATION_KEY.
    assertSame(application, MainActivityCreationExtrasProducer(null, this)()[APPLICATION_KEY])
  }
}
