package uz.music.children

import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.backgroundColor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in Robolectric, its host here, and prints what the screen shows.
 * Run by `mvn -q test -Dtest=Launch`; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list: RecyclerView = activity.findViewById(R.id.rv)
        val highlight = ContextCompat.getColor(activity, R.color.primary10percent)
        println("${list.adapter!!.itemCount} songs; the rows on view:")
        for (i in 0 until list.childCount) {
            val row = list.getChildViewHolder(list.getChildAt(i)) as MyAdapter.ViewHolder
            val mark = if (row.cv.backgroundColor == highlight) "  [highlighted]" else ""
            println("${row.adapterPosition + 1}. ${row.txtTitle.text} | ${row.txtArtist.text} | ${row.tvDuration.text}$mark")
        }
    }
}
