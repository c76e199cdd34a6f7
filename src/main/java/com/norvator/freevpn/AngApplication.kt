/*
 * Raises the shared USER_GOING_OUT flag when the system reports all of the app's UI hidden;
 * nothing in this class ever clears it.
 */
package com.norvator.freevpn

import android.app.Application

class AngApplication : Application() {
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The UI went to the background: the return may show the open-app ad.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            USER_GOING_OUT = true
        }
    }

    companion object {
        var USER_GOING_OUT = false
    }
}
