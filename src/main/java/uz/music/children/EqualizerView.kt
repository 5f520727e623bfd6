package uz.music.children

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.sin

/**
 * A few bars side by side that move up and down while the row's song plays.
 */
class EqualizerView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val bars = List(3) {
        View(context).also { bar ->
            bar.setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            addView(bar, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { marginEnd = 2 })
        }
    }
    private var step = 0

    /** Moves each bar one step, each out of phase with the next, and comes back for the next step. */
    private val tick = object : Runnable {
        override fun run() {
            step++
            bars.forEachIndexed { i, bar -> bar.scaleY = REST + (1 - REST) * abs(sin(0.4f * step + i)) }
            postDelayed(this, 80)
        }
    }

    /** Sets the bars at rest, with no motion. */
    fun initViews() {
        removeCallbacks(tick)
        step = 0
        bars.forEach { it.scaleY = REST }
    }

    /** Sets the bars moving until they are paused. */
    fun animateBars() {
        removeCallbacks(tick)
        post(tick)
    }

    /** Freezes the bars where they stand. */
    fun pauseBars() {
        removeCallbacks(tick)
    }

    private companion object {
        const val REST = 0.2f
    }
}
