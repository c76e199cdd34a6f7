/*
 * A confirm dialog: the positive button runs onDisconnect, while the negative one only gets the
 * dismiss that AlertDialog buttons perform anyway.
 */
package com.norvator.freevpn.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog

class DialogConfrimDisconnect(activity: Activity, onDisconnect: () -> Unit) : AlertDialog(activity) {
    init {
        setMessage("Disconnect from the VPN?")
        setButton(BUTTON_POSITIVE, "Disconnect") { _, _ -> onDisconnect() }
        setButton(BUTTON_NEGATIVE, "Cancel") { _, _ -> }
    }
}
