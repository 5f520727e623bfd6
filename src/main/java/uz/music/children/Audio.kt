/*
 * Holds one track's display data and file path for the song list.
 */
package uz.music.children

data class Audio(
    val title: String = "",
    val path: String = "",
    val artist: String = "",
    val img: Int = 0,
    var time: String = "",
)
