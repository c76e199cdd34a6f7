/*
 * Binds the connected screen's layout by hand: inflate builds the view tree, then the constructor
 * looks up each view from root once, so every field is set when construction returns.
 */
package com.norvator.freevpn.databinding

import android.view.*
import android.widget.*
import com.norvator.freevpn.R
import com.willy.ratingbar.BaseRatingBar

class ActivityConnectedBinding(val root: View) {
    val tUpText: TextView = root.findViewById(R.id.tUpText)
    val tDownText: TextView = root.findViewById(R.id.tDownText)
    val tvTime: TextView = root.findViewById(R.id.tvTime)
    val tvServer: TextView = root.findViewById(R.id.tvServer)
    val imgFlag: ImageView = root.findViewById(R.id.imgFlag)
    val loadingClose: ProgressBar = root.findViewById(R.id.loadingClose)
    val close: Button = root.findViewById(R.id.close)
    val bDisconnect: Button = root.findViewById(R.id.bDisconnect)
    val rvBanner: ViewGroup = root.findViewById(R.id.rvBanner)
    val simpleRatingBar: BaseRatingBar = root.findViewById(R.id.simpleRatingBar)

    companion object {
        // Inflates without a parent, so the caller must attach root itself, e.g. with
        // setContentView.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityConnectedBinding(inflater.inflate(R.layout.activity_connected, null))
    }
}
