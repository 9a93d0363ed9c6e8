/*
 * Robolectric tests of the lesson sheets. On the main activity, the homepage list leads to a list
 * of shapes. Picking a shape stores a "cour" index in shared preferences and starts the Cours
 * activity, which draws the sheet for that index. Triangle lessons 0 to 8 are picked from a list
 * inside Cours, and indices 9 to 15 are the other shapes. coursWith() writes "cour" before
 * building Cours, so the activity opens straight on that lesson. A sheet counts as drawn once its
 * ImageView bitmap has more than 1000 non-transparent pixels.
 */
package com.obtario.geometriefaciledemo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoursTest {
    /**
     * Reads each adapter item's string form, in adapter order.
     */
    private fun ListView.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    /**
     * The default intent carries no extras, so the lesson shown comes only from the stored "cour"
     * value.
     */
    private fun cours(intent: Intent = Intent(RuntimeEnvironment.getApplication(), Cours::class.java)): Activity =
        Robolectric.buildActivity(Cours::class.java, intent).setup().get().also { idle() }

    private fun coursWith(cour: Int): Activity {
        // commit() writes synchronously, so the value is in place before Cours reads it during
        // setup.
        prefs().edit().putInt("cour", cour).commit()
        return cours()
    }

    @Test
    fun homepageTabLeadsToADrawnShapeSheet() {
        val main = tab(R.id.homepage)
        val homepage = main.findViewById<ListView>(R.id.item_list_view)
        assertEquals(listOf("Outils", "Cours"), homepage.items())
        homepage.click(1)
        assertEquals(R.id.liste_formes, main.destination())
        // The row tapped on the homepage is stored as "liste_position": 1 here, for Cours.
        assertEquals(1, prefs().getInt("liste_position", -1))

        val shapes = main.findViewById<ListView>(R.id.tout_cour_list)
        assertEquals(8, shapes.adapter.count)
        shapes.click(1)
        // Shape row 1 maps to lesson 9. Row 0 maps to 0, the triangle lesson list, and rows 1 to 7
        // map to 9 to 15, as the last test checks in full.
        assertEquals(9, prefs().getInt("cour", -1))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Cours::class.java.name, started.component!!.className)
        // The captured intent is replayed into a new Cours, so the sheet is drawn exactly as the
        // started activity would draw it.
        assertTrue(cours(started).findViewById<ImageView>(R.id.img).paintedPixels() > 1000)
    }

    @Test
    fun triangleLessonsOpenASheetAndBackReturnsToTheList() {
        val activity = coursWith(0)
        val lessons = activity.findViewById<ListView>(R.id.list_cours)
        assertEquals(9, lessons.adapter.count)
        lessons.click(3)
        assertEquals(3, prefs().getInt("cour", -1))
        // Once a lesson opens, the list view is gone: the sheet replaces it inside the same
        // activity.
        assertNull(activity.findViewById<View>(R.id.list_cours))
        val sheet = activity.findViewById<ImageView>(R.id.img)
        assertTrue(sheet.paintedPixels() > 1000)
        // The size bound checks that the sheet is laid out large, not just painted somewhere.
        assertTrue(sheet.width >= 700 && sheet.height >= 900)

        // Back: Activity.onBackPressed pops this platform back stack first, which Robolectric's shadow of it
        // (a plain finish) leaves out.
        assertTrue(activity.fragmentManager.popBackStackImmediate())
        // Idling lets the popped transaction restore the list before it is checked.
        idle()
        assertNull(activity.findViewById<View>(R.id.img))
        assertEquals(9, activity.findViewById<ListView>(R.id.list_cours).adapter.count)
    }

    @Test
    fun eachShapeAndTriangleLessonOpensItsOwnSheet() {
        val main = tab(R.id.homepage)
        main.findViewById<ListView>(R.id.item_list_view).click(0)
        assertEquals(0, prefs().getInt("liste_position", -1))
        val shapes = main.findViewById<ListView>(R.id.tout_cour_list)
        // Each list index is a row position and each value is the "cour" that row stores, for
        // example position 3 to cour 11.
        listOf(0, 9, 10, 11, 12, 13, 14, 15).forEachIndexed { position, cour ->
            shapes.click(position)
            assertEquals(cour, prefs().getInt("cour", -1))
        }
        (0..8).forEach { lesson ->
            val activity = coursWith(0)
            activity.findViewById<ListView>(R.id.list_cours).click(lesson)
            assertEquals(lesson, prefs().getInt("cour", -1))
            assertTrue(activity.findViewById<ImageView>(R.id.img).paintedPixels() > 1000)
        }
        (9..15).forEach { cour -> assertTrue(coursWith(cour).findViewById<ImageView>(R.id.img).paintedPixels() > 1000) }
    }
}
