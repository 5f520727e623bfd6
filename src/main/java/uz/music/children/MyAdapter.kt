/*
 * Binds a list of Audio tracks to song rows in a RecyclerView and marks one row, the one at
 * lastSelectedPosition, with a tinted card and a visible equalizer. Row clicks go to an outside
 * OnItemSelectListener, except on clicks where an interstitial ad from MainActivity is shown
 * instead. The host moves the highlight with itemChange and switches the equalizer between
 * animated and paused with itemPlayPause. Both methods only store state and request rebinds, so
 * onBindViewHolder is where each row's visuals are actually set.
 */
package uz.music.children

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.RoundedImageView
import org.jetbrains.anko.backgroundColor

class MyAdapter(private val listItemMusics: List<Audio>, private val mContext: Context) : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    companion object{
        internal var id = 0
    }
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var lastSelectedPosition = 0
    private var listener: OnItemSelectListener? = null
    /**
     * One flag is shared by all rows, but only the row at lastSelectedPosition reads it.
     */
    private var play = false


    fun setItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    interface OnItemSelectListener {
        fun onSelect(position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_songs, parent, false)
        return ViewHolder(view)
    }


    /**
     * Rows are recycled, so the else branch must reset the equalizer and the background. Otherwise
     * a reused view would keep the highlight of the row it showed before.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {

        val listItemMusic: Audio = listItemMusics[position]
        holder.txtTitle.text = listItemMusic.title
        holder.txtArtist.text = listItemMusic.artist
        holder.tvDuration.text = listItemMusic.time
        if (position == lastSelectedPosition) {
            holder.equalizer.visibility = View.VISIBLE
            if (play) {
                holder.equalizer.initViews()
                holder.equalizer.animateBars()
            } else {
                // Draw the bars once, then freeze them while playback is paused
                holder.equalizer.initViews()
                holder.equalizer.animateBars()
                // The pause call is posted to run 20 ms later on the current thread's looper
                // instead of being called right away.
                Handler().postDelayed({
                    holder.equalizer.pauseBars()
                }, 20)
            }
            holder.cv.backgroundColor = ContextCompat.getColor(mContext, R.color.primary10percent)
        } else {
            holder.equalizer.initViews()
            holder.equalizer.visibility = View.INVISIBLE
            holder.cv.backgroundColor = ContextCompat.getColor(mContext, android.R.color.transparent)
        }
        holder.img.setImageResource(listItemMusic.img)

        // Hides the top view only for row 0.
        holder.viewTop.visibility = if (position == 0) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return listItemMusics.size
    }

    /**
     * Rebinds only pos, so callers should pass the selected position. For any other row the flag
     * is stored, but that row shows no equalizer.
     */
    fun itemPlayPause(pos: Int, play: Boolean){
        this.play = play
        notifyItemChanged(pos)
    }

    /**
     * Example: moving from 2 to 5 rebinds row 2, which drops its highlight, and row 5, which gains
     * it. Passing the current position rebinds that same row twice.
     */
    fun itemChange(pos: Int){
        val previousPosition = lastSelectedPosition
        lastSelectedPosition = pos
        notifyItemChanged(previousPosition)
        notifyItemChanged(lastSelectedPosition)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var viewTop: View
        var cv: CardView
        var txtTitle: TextView
        var txtArtist: TextView
        var rel: RelativeLayout
        var img: RoundedImageView
        var equalizer: EqualizerView
        var tvDuration: TextView

        init {
            viewTop = itemView.findViewById(R.id.viewTop)
            cv = itemView.findViewById(R.id.cv)
            txtTitle = itemView.findViewById(R.id.tvTitle)
            txtArtist = itemView.findViewById(R.id.tvArtistItem)
            rel = itemView.findViewById(R.id.rel)
            img = itemView.findViewById(R.id.im)
            equalizer = itemView.findViewById(R.id.equalizerView)
            tvDuration = itemView.findViewById(R.id.tvDurationItem)

            rel.setOnClickListener {
                // Every second click shows the interstitial ad instead of selecting the item
                MainActivity.countAdClick++
                if (MainActivity.mInterstitialAd.isLoaded && MainActivity.countAdClick % 2 == 0) {
                    // Requires mContext to be a MainActivity. playAfterAd records whether playback
                    // was paused to show the ad.
                    if (MainActivity.player!!.isPlaying){
                        (mContext as MainActivity).pause()
                        MainActivity.playAfterAd = true
                    }else{
                        MainActivity.playAfterAd = false
                    }
                    MainActivity.mInterstitialAd.show()
                } else {
                    // adapterPosition is read at click time, so the listener gets the row's
                    // current position even after the holder is rebound.
                    listener?.onSelect(adapterPosition)
                }
            }
        }
    }

}
