package common.ui.dialog.alert

/**
 * The tile-grid arithmetic of the mode video layout (VideoNormalModeLayout): where a centred row
 * of tiles starts, and where a tile ends.
 */
object VideoGridMath {

    /** Start of count tiles of size, centred in total (divided between the two sides by parts). */
    fun calcStart(size: Int, count: Int, total: Int, parts: Int): Int = (total - count * size) / parts

    /** End edge of the tile at index, span tiles wide, in a row that starts at start. */
    fun calcEnd(index: Int, span: Int, size: Int, start: Int): Int = (index + span) * size + start
}
