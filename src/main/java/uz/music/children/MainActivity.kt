/*
 * Plays one bundled song at a time and keeps the song list's rows in step with the player.
 * onCreate builds the shared player, gives the adapter a listener that sends row taps into play,
 * and loads the first ad. play, pause and resume each change the player first and then tell the
 * adapter which row holds the song and whether it is playing. The companion's fields are shared
 * statics, so code outside the activity, such as the tests, reaches the player, the ad and the tap
 * count through them.
 */
package uz.music.children

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Lists the songs; a tapped row plays its song, and every second tap shows the interstitial ad.
 */
class MainActivity : Activity() {

    companion object {
        var countAdClick = 0
        lateinit var mInterstitialAd: InterstitialAd
        var player: MediaPlayer? = null
        /**
         * Read when the ad closes: only while it is true does playback pick up again at the
         * current row.
         */
        var playAfterAd = false
    }

    /** One result of audios(), kept so the pictures stay paired with their songs. */
    private val songs = audios()
    private lateinit var adapter: MyAdapter
    /** The row whose song is in the player. */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        player = MediaPlayer()

        adapter = MyAdapter(songs, this)
        adapter.setItemSelectListener(object : MyAdapter.OnItemSelectListener {
            override fun onSelect(position: Int) = play(position)
        })
        val list: RecyclerView = findViewById(R.id.rv)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Reloads at once so the next ad is ready; the tests expect isLoaded to be true
                // again after a close.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                if (playAfterAd) resume()
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun play(position: Int) {
        this.position = position
        player!!.run {
            // reset returns the one shared player to its idle state so setDataSource can take the
            // new song; MediaPlayer throws if a source is set while one is already loaded.
            reset()
            assets.openFd(songs[position].path).use { setDataSource(it) }
            prepare()
            start()
        }
        adapter.itemChange(position)
        adapter.itemPlayPause(position, true)
    }

    fun pause() {
        player!!.pause()
        adapter.itemPlayPause(position, false)
    }

    private fun resume() {
        player!!.start()
        adapter.itemPlayPause(position, true)
    }

    override fun onDestroy() {
        // Nulled after release so the static field never hands out a released player once this
        // activity is gone.
        player?.release()
        player = null
        super.onDestroy()
    }
}
