/*
 * Robolectric tests of what a user meets on launching MainActivity: the bottom navigation tabs,
 * the first-use welcome dialog and the help item. Each test builds a fresh activity through
 * outils(). The welcome test depends on shared preferences carrying over between the activities it
 * builds, because whether the dialog comes back depends on whether "first_use" was written.
 * Results are read from Robolectric shadows: the latest dialog shown and the next activity intent
 * started.
 */
package com.obtario.geometriefaciledemo

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The welcome dialog's accept button and the help item must both fire the same VIEW intent, so
     * the check is kept in one place.
     */
    private fun assertOpensTheGuideVideo(intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://help.example/video", intent.dataString)
    }

    @Test
    fun mainActivityOpensOnOutilsWithBottomNavigation() {
        val activity = outils()
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // Titles are read by menu index, so this also fixes the order of the tabs as shown.
        assertEquals(listOf("Outils", "Accueil", "Traçage", "Fiche"), (0 until navView.menu.size()).map { navView.menu.getItem(it).title.toString() })
        // The start destination is navigation_home, the screen holding the Outils buttons.
        assertEquals(R.id.navigation_home, activity.destination())
    }

    @Test
    fun welcomeDialogComesBackUntilTheVideoIsChosen() {
        outils()
        val declined = ShadowDialog.getLatestDialog()
        assertTrue(declined.isShowing)
        assertEquals("Découvrez comment utiliser \n Géométrie Pratique", declined.findViewById<TextView>(R.id.first_use_paragraphe).text)
        val no = declined.findViewById<Button>(R.id.first_use_button_exit)
        assertEquals("Non, Merci", no.text)
        no.performClick()
        assertFalse(declined.isShowing)
        // Declining writes nothing under "first_use", which is why the dialog is expected again on
        // the next launch.
        assertFalse(prefs().contains("first_use"))

        val activity = outils()
        val accepted = ShadowDialog.getLatestDialog()
        // A different dialog object proves the second launch built its own dialog rather than
        // reusing the first one.
        assertNotSame(declined, accepted)
        assertTrue(accepted.isShowing)
        accepted.findViewById<Button>(R.id.first_use_button).performClick()
        assertOpensTheGuideVideo(shadowOf(activity).nextStartedActivity)
        assertFalse(accepted.isShowing)
        // The default here is true, so this passes only if accepting really stored false.
        assertFalse(prefs().getBoolean("first_use", true))

        outils()
        // After acceptance no new dialog is built: the latest dialog is still the accepted one.
        assertSame(accepted, ShadowDialog.getLatestDialog())
    }

    @Test
    fun helpItemOpensTheGuideVideo() {
        val activity = outils()
        // The lookup goes through the window's decor view, so the item is found anywhere in the
        // window, not only inside the content view.
        val help = activity.window.decorView.findViewById<TextView>(R.id.help)
        assertEquals("Aide", help.text.toString())
        help.performClick()
        assertOpensTheGuideVideo(shadowOf(activity).nextStartedActivity)
    }
}
