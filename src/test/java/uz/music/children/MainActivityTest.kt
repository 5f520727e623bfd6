/*
 * Drives MainActivity through Robolectric: each test starts a fresh activity, taps rows by
 * clicking their views, and checks the shared player, the ad and each row's look. MainActivity
 * keeps the tap count in a static, so launch resets it before building the activity; otherwise an
 * earlier test's taps would shift which tap shows the ad. After each tap the main looper is idled,
 * so posted work runs before the checks.
 */
package uz.music.children

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.backgroundColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var activity: MainActivity
    private lateinit var list: RecyclerView

    @Before
    fun launch() {
        // The host's part: a device decodes the file it is given; here any file lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        MainActivity.countAdClick = 0
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        list = activity.findViewById(R.id.rv)
        // Lets the RecyclerView lay out its rows; row() casts the view holder, so a position that
        // is not laid out would fail there.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position) as MyAdapter.ViewHolder

    private fun tap(position: Int) {
        row(position).rel.performClick()
        idle()
    }

    private fun highlighted(position: Int) =
        row(position).cv.backgroundColor == ContextCompat.getColor(activity, R.color.primary10percent)

    private fun playing() = MainActivity.player!!.isPlaying

    /**
     * Compares the player's source with a descriptor opened on the same asset, which tells which
     * song is loaded whether or not it plays.
     */
    private fun plays(position: Int) = activity.assets.openFd(audios()[position].path).use {
        shadowOf(MainActivity.player).dataSource == DataSource.toDataSource(it)
    }

    /** Whether the row's equalizer bars move as the clock runs on. */
    private fun barsMove(position: Int): Boolean {
        val bar = row(position).equalizer.getChildAt(0)
        val before = bar.scaleY
        // 150 ms spans at least one 80 ms tick of the bars, so running bars change scaleY while
        // paused or resting bars keep theirs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        return bar.scaleY != before
    }

    @Test
    fun listShowsTheSongsWithTheFirstRowHighlighted() {
        // The first row starts highlighted with visible bars even though nothing has played yet.
        assertEquals(41, list.adapter!!.itemCount)
        val first = row(0)
        assertEquals("Allahu Allahu", first.txtTitle.text.toString())
        assertEquals("Children's Islamic Song", first.txtArtist.text.toString())
        assertEquals("03:41", first.tvDuration.text.toString())
        assertNotNull(first.img.drawable)
        assertTrue(highlighted(0))
        assertEquals(View.VISIBLE, first.equalizer.visibility)
        assertFalse("nothing plays yet, so the bars stand still", barsMove(0))
        assertEquals(View.GONE, first.viewTop.visibility)
        assertEquals(View.VISIBLE, row(1).viewTop.visibility)
        assertFalse(highlighted(1))
        assertEquals(View.INVISIBLE, row(1).equalizer.visibility)
    }

    @Test
    fun tappingARowPlaysItsSongAndMovesTheHighlight() {
        tap(2)
        assertTrue(playing())
        assertTrue(plays(2))
        assertTrue(highlighted(2))
        assertEquals(View.VISIBLE, row(2).equalizer.visibility)
        assertTrue(barsMove(2))
        assertFalse(highlighted(0))
        assertEquals(Color.TRANSPARENT, row(0).cv.backgroundColor)
        assertEquals(View.INVISIBLE, row(0).equalizer.visibility)

        activity.pause()
        idle()
        assertFalse(playing())
        assertFalse("a paused song freezes its bars", barsMove(2))
    }

    @Test
    fun everySecondTapShowsTheAdAndPlaybackResumesWhenItCloses() {
        tap(1)
        tap(3)
        // The second tap used up the ad instead of switching songs: playback stopped, row 3 stays
        // plain, and playAfterAd records that a song was playing.
        assertFalse(MainActivity.mInterstitialAd.isLoaded)
        assertFalse(playing())
        assertTrue(MainActivity.playAfterAd)
        assertFalse(highlighted(3))
        assertTrue(highlighted(1))

        // No ad network exists, so the test closes the ad itself by calling the listener.
        MainActivity.mInterstitialAd.adListener!!.onAdClosed()
        idle()
        assertTrue(playing())
        assertTrue(plays(1))
        assertTrue(barsMove(1))
        assertTrue(MainActivity.mInterstitialAd.isLoaded)
    }

    @Test
    fun anAdShownWhileNothingPlaysResumesNothing() {
        tap(1)
        // Pausing before the second tap leaves playAfterAd false, so closing the ad must not
        // restart the song.
        activity.pause()
        tap(3)
        assertFalse(MainActivity.playAfterAd)
        MainActivity.mInterstitialAd.adListener!!.onAdClosed()
        idle()
        assertFalse(playing())
    }

    @Test
    fun whileTheAdIsUsedUpEveryTapSelectsItsRow() {
        // The ad is not reloaded until it closes, so the fourth tap finds it used up and simply
        // plays its row.
        tap(1)
        tap(3)
        tap(4)
        tap(5)
        assertTrue(plays(5))
        assertTrue(highlighted(5))
    }
}
