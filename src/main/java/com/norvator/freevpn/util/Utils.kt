/*
 * Finds a flag drawable from a server name.
 */
package com.norvator.freevpn.util

import android.content.Context
import android.graphics.drawable.Drawable

object Utils {
    /** The flag drawable named after the server's country, e.g. "Germany 2" gives R.drawable.germany. */
    fun getFlag(context: Context, serverName: String): Drawable? {
        // "New Zealand 1" becomes "newzealand": digits, spaces and case drop out.
        val name = serverName.lowercase().filter { it.isLetter() }
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        // Unknown names give id 0, hence null.
        return if (id == 0) null else context.getDrawable(id)
    }
}
