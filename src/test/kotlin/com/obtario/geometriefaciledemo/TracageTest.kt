/*
 * Robolectric tests of the drawing board, FicheTracageFragment, reached through the
 * navigation_history tab or through the Tracage activity. Tools are picked by clicking grid
 * positions, and strokes are simulated by MotionEvents sent to the drawing_zone ImageView. Checks
 * read both the zone's bitmap and the fragment's public state: the bmp_arraylist history, the
 * committed bmp_save, stage strings and typed text. Saving goes through a dialog into shared
 * preferences as JSON arrays under "text_Tab" and "bmp_Tab", which the list screen and later
 * boards load back. In gv_mesures, position 4 undoes, 5 clears, 6 opens the saved list and 7
 * saves.
 */
package com.obtario.geometriefaciledemo

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.obtario.geometriefaciledemo.ui.notifications.FicheTracageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TracageTest {
    /**
     * The navigation host's current fragment is cast so its fields can be read.
     */
    private val Activity.board get() = screen() as FicheTracageFragment
    private val Activity.zone get() = findViewById<ImageView>(R.id.drawing_zone)

    private fun Activity.tool(grid: Int, position: Int) = findViewById<GridView>(grid).click(position)

    /**
     * Events are built with down time, event time and meta state all 0, then recycled once
     * dispatched.
     */
    private fun Activity.touch(action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(0, 0, action, x, y, 0)
        zone.dispatchTouchEvent(event)
        event.recycle()
    }

    /** Down, a move to (x, y) that shows the preview, then the release there. */
    private fun Activity.drag(x: Float, y: Float) {
        touch(MotionEvent.ACTION_DOWN, x, y)
        touch(MotionEvent.ACTION_MOVE, x, y)
        touch(MotionEvent.ACTION_UP, x, y)
    }

    /** A point drawn with the point tool. */
    private fun Activity.point() {
        // Position 0 of gv_line is the point tool.
        tool(R.id.gv_line, 0)
        drag(60f, 150f)
    }

    private fun Activity.key(position: Int) = tool(R.id.gv_clavier, position)

    /**
     * Reads the text shown on a key cell, which changes when the case key is pressed.
     */
    private fun Activity.keyLabel(position: Int) =
        findViewById<GridView>(R.id.gv_clavier).getChildAt(position).findViewById<TextView>(R.id.text_custom).text.toString()

    private fun Activity.save(title: String) {
        // Position 7 opens the save dialog, where the title is typed and confirmed.
        tool(R.id.gv_mesures, 7)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.text_save_bmp).setText(title)
        dialog.findViewById<Button>(R.id.btn_save_bmp).performClick()
        idle()
    }

    /**
     * A missing key reads as "[]", which gives an empty list.
     */
    private fun saved(key: String): List<String> = Gson().fromJson(prefs().getString(key, "[]"), Array<String>::class.java).toList()

    @Test
    fun boardShowsItsZoneAndToolGrids() {
        val activity = tab(R.id.navigation_history)
        assertEquals(R.id.navigation_history, activity.destination())
        assertTrue(activity.zone.width > 0 && activity.zone.height > 0)
        // Expected icon count for each tool grid; the first cell of each must show a drawable.
        listOf(R.id.gv_line to 8, R.id.gv_formes to 7, R.id.gv_mesures to 8).forEach { (id, icons) ->
            val grid = activity.findViewById<GridView>(id)
            assertEquals(icons, grid.adapter.count)
            assertNotNull(grid.getChildAt(0).findViewById<ImageView>(R.id.img_custom).drawable)
        }
        // The keyboard grid stays hidden until the text tool places a point.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gv_clavier).visibility)
    }

    @Test
    fun freeToolsPreviewOnMoveAndCommitOnRelease() {
        val activity = tab(R.id.navigation_history)
        // grid, position, and the points of each stage; y is 100 px below the drawn point.
        val tools = listOf(
            Triple(R.id.gv_line, 0, listOf(60f to 150f)),
            Triple(R.id.gv_line, 1, listOf(60f to 150f, 200f to 190f)),
            Triple(R.id.gv_line, 2, listOf(60f to 150f, 200f to 190f)),
            Triple(R.id.gv_formes, 0, listOf(60f to 190f, 200f to 190f, 130f to 120f)),
            Triple(R.id.gv_formes, 1, listOf(150f to 160f, 190f to 160f)),
            Triple(R.id.gv_formes, 2, listOf(60f to 130f, 200f to 190f)),
            Triple(R.id.gv_formes, 3, listOf(60f to 130f, 200f to 190f)),
            Triple(R.id.gv_mesures, 0, listOf(60f to 130f, 200f to 190f)))
        for ((grid, position, stages) in tools) {
            // Clearing first means each tool starts from an empty zone, which the next line
            // checks.
            activity.tool(R.id.gv_mesures, 5)
            assertEquals(0, activity.zone.paintedPixels())
            activity.tool(grid, position)
            // History size before this tool's stages, so only the stages it adds are counted.
            val history = activity.board.bmp_arraylist.size
            stages.forEach { (x, y) ->
                activity.touch(MotionEvent.ACTION_DOWN, x - 30, y - 30)
                activity.touch(MotionEvent.ACTION_MOVE, x, y)
                // A preview must already be painted during the move, before the release.
                val preview = activity.zone.paintedPixels()
                assertTrue("tool $grid/$position", preview > 0)
                activity.touch(MotionEvent.ACTION_UP, x, y)
            }
            // Each release adds exactly one entry to bmp_arraylist.
            assertEquals(history + stages.size, activity.board.bmp_arraylist.size)
            // bmp_save holds the committed drawing, read pixel by pixel.
            val committed = activity.board.bmp_save.let { b -> IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) } }
            assertTrue("tool $grid/$position", committed.count { it != 0 } > 50)
        }
    }

    @Test
    fun textToolTypesWithItsKeyboardAtThePoint() {
        val activity = tab(R.id.navigation_history)
        // Position 1 of gv_mesures is the text tool.
        activity.tool(R.id.gv_mesures, 1)
        activity.drag(80f, 120f)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gv_clavier).visibility)
        // Key 38 toggles case, so key 10 then reads "A" and key 38 reads "Min".
        activity.key(38)
        assertEquals("A", activity.keyLabel(10))
        assertEquals("Min", activity.keyLabel(38))
        listOf(10, 11, 1).forEach { activity.key(it) }
        val bitmap = (activity.zone.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // The typed text is painted near the point tapped at (80, 120), inside x 80–129 and y
        // 95–119.
        assertTrue((80 until 130).any { x -> (95 until 120).any { y -> bitmap.getPixel(x, y) != 0 } })
    }

    @Test
    fun undoStepsBackAndNouveauClears() {
        val activity = tab(R.id.navigation_history)
        activity.point()
        val one = activity.zone.paintedPixels()
        activity.drag(200f, 190f)
        val two = activity.zone.paintedPixels()
        assertTrue(two > one)
        // Undo removes the second stroke but leaves the first point.
        activity.tool(R.id.gv_mesures, 4)
        val undone = activity.zone.paintedPixels()
        assertTrue(undone in 1 until two)
        activity.tool(R.id.gv_mesures, 5)
        assertEquals(0, activity.zone.paintedPixels())
    }

    @Test
    fun saveStoresTheDrawingUnderItsTitle() {
        val activity = tab(R.id.navigation_history)
        activity.point()
        // An empty title keeps the dialog open and stores nothing.
        activity.save("")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(prefs().contains("bmp_Tab"))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.text_save_bmp).setText("Maison")
        dialog.findViewById<Button>(R.id.btn_save_bmp).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Maison"), saved("text_Tab"))
        // The stored image is a Base64 PNG whose width matches the zone.
        val png = Base64.decode(saved("bmp_Tab").single(), Base64.DEFAULT)
        val image = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(activity.zone.width, image.width)
    }

    @Test
    fun openListsTheSavedDrawingsAndReopensOne() {
        val activity = tab(R.id.navigation_history)
        activity.point()
        activity.save("Maison")
        activity.tool(R.id.gv_mesures, 6)
        assertEquals(R.id.navigation_bmp_list, activity.destination())
        val list = activity.findViewById<GridView>(R.id.bmp_list)
        assertEquals("Maison", list.getChildAt(0).findViewById<TextView>(R.id.text_bmp).text)
        list.click(0)
        assertEquals(R.id.navigation_history, activity.destination())
        assertTrue(activity.zone.paintedPixels() > 50)
        // The default is true, so this passes only if reopening wrote false.
        assertFalse(prefs().getBoolean("from_list", true))
        // Going back from the reopened drawing returns to the list, which still holds one entry.
        activity.onBackPressed()
        idle()
        assertEquals(R.id.navigation_bmp_list, activity.destination())
        assertEquals(1, activity.findViewById<GridView>(R.id.bmp_list).adapter.count)
    }

    @Test
    fun proGateGuardsTheLockedTools() {
        val activity = tab(R.id.navigation_history)
        // Each entry pairs a grid and position with the title its Pro dialog shows.
        val locked = listOf(R.id.gv_line to 3 to "Traçage de Multi-ligne", R.id.gv_line to 4 to "Traçage de ligne paralléle",
            R.id.gv_line to 5 to "Traçage de ligne orthogonale", R.id.gv_line to 6 to "Traçage d'angle",
            R.id.gv_line to 7 to "Traçage de Bissectrice", R.id.gv_formes to 4 to "Traçage de Parallélogramme",
            R.id.gv_formes to 5 to "Traçage de Trapèze", R.id.gv_formes to 6 to "Traçage de Pentagone",
            R.id.gv_mesures to 2 to "Mesure de distance", R.id.gv_mesures to 3 to "Mesure d'angle")
        for ((tool, title) in locked) {
            activity.tool(tool.first, tool.second)
            assertProDialog(title)
        }
        activity.tool(R.id.gv_line, 3)
        activity.assertInstallOpensTheStore()
    }

    @Test
    fun tracageTabStartsTheBoardWhereOpenAndReopenWork() {
        val main = tab(R.id.navigation_tracage)
        val entries = main.findViewById<ListView>(R.id.traçage_list)
        // The Traçage tab lists two entries. Entry 1 stores "tracage" = 1 and starts Tracage.
        assertEquals(2, entries.adapter.count)
        entries.click(1)
        assertEquals(1, prefs().getInt("tracage", -1))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Tracage::class.java.name, started.component!!.className)

        // The captured intent is replayed, so Tracage opens as it would from the tab.
        val activity = Robolectric.buildActivity(Tracage::class.java, started).setup().get()
        idle()
        assertEquals(R.id.navigation_history, activity.destination())
        activity.point()
        activity.save("Tracé")
        activity.tool(R.id.gv_mesures, 6)
        assertEquals(R.id.navigation_bmp_list, activity.destination())
        activity.findViewById<GridView>(R.id.bmp_list).click(0)
        assertEquals(R.id.navigation_history, activity.destination())
        assertTrue(activity.zone.paintedPixels() > 50)
    }

    @Test
    fun releaseAdvancesTheStagesOnlyAfterAMove() {
        val activity = tab(R.id.navigation_history)
        val board = activity.board
        activity.tool(R.id.gv_formes, 0)
        // A release without a move does not advance: the stage stays "point" and no history entry
        // is added.
        activity.touch(MotionEvent.ACTION_DOWN, 60f, 150f)
        activity.touch(MotionEvent.ACTION_UP, 60f, 150f)
        assertEquals("point", board.triangle_cote)
        assertEquals(0, board.bmp_arraylist.size)
        // Each drag with a move advances the triangle tool through point, cote 1, cote 2 and back
        // to point.
        listOf("cote 1", "cote 2", "point").forEach { stage ->
            activity.drag(60f, 150f)
            assertEquals(stage, board.triangle_cote)
        }
        // Each release moves every two-stage tool on, whichever tool drew.
        assertEquals("line", board.line_etape)
        assertEquals("cercle", board.cercle_etape)
        // Choosing gv_line position 2 resets line_etape to "point".
        activity.tool(R.id.gv_line, 2)
        assertEquals("point", board.line_etape)
    }

    @Test
    fun keyboardSwitchesCaseAndErases() {
        val activity = tab(R.id.navigation_history)
        val board = activity.board
        activity.tool(R.id.gv_mesures, 1)
        activity.drag(80f, 120f)
        // Key 10 types a, 38 switches to upper case, 11 types B, 38 switches back, 12 types c,
        // then 36 adds "°" and 37 adds ".".
        listOf(10, 38, 11, 38, 12, 36, 37).forEach { activity.key(it) }
        assertEquals("aBc°.", board.current_text)
        assertEquals("a", activity.keyLabel(10))
        assertEquals("Maj", activity.keyLabel(38))
        // Key 39 erases one character per press. Six presses cover all five characters, and the
        // zone is left blank.
        repeat(6) { activity.key(39) }
        assertEquals("", board.current_text)
        assertEquals(0, activity.zone.paintedPixels())
    }

    @Test
    fun storedListsLoadBackAndBadDataIsIgnored() {
        val first = tab(R.id.navigation_history)
        first.point()
        first.save("Un")
        first.save("Deux")
        assertEquals(listOf("Un", "Deux"), saved("text_Tab"))
        assertEquals(2, saved("bmp_Tab").size)
        // A new board loads the saved titles back in their stored order.
        assertEquals(listOf("Un", "Deux"), tab(R.id.navigation_history).board.title_save_list)

        // Corrupt JSON leaves the saved image list empty. Opening the list then shows a toast and
        // no cells.
        prefs().edit().putString("bmp_Tab", "not json").commit()
        val board = tab(R.id.navigation_history)
        assertTrue(board.board.Bmps_save_list.isEmpty())
        board.tool(R.id.gv_mesures, 6)
        assertEquals("data not retreived", ShadowToast.getTextOfLatestToast())
        assertEquals(0, board.findViewById<GridView>(R.id.bmp_list).childCount)
    }
}
