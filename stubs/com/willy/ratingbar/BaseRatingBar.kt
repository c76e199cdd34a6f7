// Small replacement for the willy rating bar, built on the framework's RatingBar.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * The real BaseRatingBar extends LinearLayout and draws its own stars, rather than extending
 * RatingBar.
 */
class BaseRatingBar(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs) {
    interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, fromUser ->
            listener.onRatingChange(this, rating, fromUser)
        }
    }
}
