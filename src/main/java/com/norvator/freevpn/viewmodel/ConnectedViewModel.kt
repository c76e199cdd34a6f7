/*
 * Backs the connected screen with a shown LiveData that Show sets, and opens this package's store
 * page through a market: URI.
 */
package com.norvator.freevpn.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ConnectedViewModel : ViewModel() {
    /** True once the connected screen is shown. */
    val shown = MutableLiveData<Boolean>()

    fun Show() {
        // setValue needs the main thread.
        shown.value = true
    }

    fun rateApp(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    }
}
