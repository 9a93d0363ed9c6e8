/*
 * Robolectric tests of the shape calculators. They are reached either from the Outils buttons or
 * from Fiche_Travail, through the "formes" preference. The tests cover the Pro dialog that locks
 * some shapes and methods, the formula text on the result screen, toasts that refuse missing or
 * impossible input, and the interstitial ad path. Most checks go through calculate(), which
 * verifies the figure is drawn, fills the fields, taps the compute button and expects navigation
 * to the resultat destination. Several lists are indexed in parallel by the same shape position, 0
 * for triangle through 7 for pentagone.
 */
package com.obtario.geometriefaciledemo

import android.app.Activity
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.obtario.geometriefaciledemo.ui.home.ApplicationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OutilsTest {
    /**
     * Position i is the destination that "formes" value i opens. It also matches entry i of the
     * field and button lists used in other tests.
     */
    private val calculators = listOf(R.id.triangle2, R.id.cercle, R.id.carre, R.id.rectangle, R.id.lozange,
        R.id.parallelogramme, R.id.trapeze, R.id.pentagone)

    /** Fiche_Travail opened on the shape saved under "formes". */
    private fun ficheTravail(forme: Int): Activity {
        // commit() writes synchronously, so Fiche_Travail reads this value during setup.
        prefs().edit().putInt("formes", forme).commit()
        // Idling runs posted navigation, so the calculator destination is current when this
        // returns.
        return Robolectric.buildActivity(Fiche_Travail::class.java).setup().get().also { idle() }
    }

    /** Draws its figure, then types the values and taps the button: the result screen's text. */
    private fun Activity.calculate(image: Int, button: Int, vararg fields: Pair<Int, String>): String {
        // The figure must be drawn before any input is given.
        assertTrue(findViewById<ImageView>(image).paintedPixels() > 1000)
        type(*fields)
        tap(button)
        // Valid input moves to resultat, while refused input stays on the calculator, as the
        // refusal tests check.
        assertEquals(R.id.resultat, destination())
        return findViewById<TextView>(R.id.resultat_text).text.toString()
    }

    @Test
    fun outilsButtonsOpenTheFreeCalculators() {
        val activity = outils()
        // Only these five buttons are free, and button i opens calculators[i].
        val buttons = listOf(R.id.btn_triangle, R.id.btn_cercle, R.id.btn_carre, R.id.btn_rectangle, R.id.btn_lozange)
        buttons.forEachIndexed { i, button ->
            activity.tap(button)
            assertEquals(calculators[i], activity.destination())
            // Going back returns to Outils, so each tap starts from the same screen.
            activity.onBackPressed()
            idle()
        }
    }

    @Test
    fun proGateGuardsThreeShapesAndTheLockedMethods() {
        val activity = outils()
        // Each locked shape shows the Pro dialog with its own title and leaves navigation on the
        // Outils screen.
        listOf(R.id.btn_trapeze to "Calcule pour trapèze", R.id.btn_Parallelogramme to "Calcule pour Parallélogramme",
            R.id.btn_pentagone to "Calcule pour Polygone").forEach { (button, title) ->
            activity.tap(button)
            assertProDialog(title)
            assertEquals(R.id.navigation_home, activity.destination())
        }
        // A second tap reopens the dialog, this time to take the Installer path.
        activity.tap(R.id.btn_trapeze)
        activity.assertInstallOpensTheStore()

        // Method 1 stays the only free one on each calculator that has a method list.
        listOf(Triple(R.id.btn_triangle, R.id.methods, 2), Triple(R.id.btn_carre, R.id.methods_carre, 1),
            Triple(R.id.btn_rectangle, R.id.methods_rectangle, 2), Triple(R.id.btn_lozange, R.id.methods_lozange, 2)).forEach { (button, spinner, locked) ->
            activity.tap(button)
            (1..locked).forEach { method ->
                activity.findViewById<Spinner>(spinner).setSelection(method)
                // Idling lets the spinner's selection listener run before the dialog is checked.
                idle()
                // Titles count methods from 1, so spinner position 1 shows "Méthode 2". Triangle,
                // rectangle and losange lock positions 1 and 2; carré locks only position 1.
                assertProDialog("Méthode ${method + 1} de calcule")
            }
            // Going back leaves this calculator before the next one is tried.
            activity.onBackPressed()
            idle()
        }
    }

    @Test
    fun triangleFromThreeSides() {
        val activity = outils()
        activity.tap(R.id.btn_triangle)
        // A 3-4-5 triangle: A = atan(3/4) = 36.87°, B = 53.13°, C = 90°, perimeter 12 and area
        // 3×4/2 = 6.
        val text = activity.calculate(R.id.img_triangle, R.id.btn_resultat, R.id.cote_a to "3", R.id.cote_b to "4", R.id.cote_c to "5")
        listOf("A = 36.87°", "B = 53.13°", "C = 90.00°", "Périmètre = 3.00 + 4.00 + 5.00\n = 12.00", "\n = 6.00").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun cercleFromItsRadius() {
        val activity = outils()
        activity.tap(R.id.btn_cercle)
        val text = activity.calculate(R.id.img_cercle, R.id.btn_resultat_cercle, R.id.rayon_val to "5")
        // The text shows 3.14, but the results use full π: 2π×5 = 31.416, shown as 31.42 (3.14
        // would give 31.40), and π×25 = 78.54.
        assertEquals("Périmètre = 2 x 3.14 x 5.0\n = 31.42\n\nAire = 3.14 x 5.0 x 5.0\n = 78.54", text)
    }

    @Test
    fun carreFromItsSide() {
        val activity = outils()
        activity.tap(R.id.btn_carre)
        val text = activity.calculate(R.id.img_carre, R.id.btn_resultat_carre, R.id.coté_val to "3")
        // For side 3: diagonal 3√2 = 4.24, perimeter 12 and area 9.
        listOf(" = 4.24", " = 12.00", " = 9.00").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun rectangleFromWidthAndLength() {
        val activity = outils()
        activity.tap(R.id.btn_rectangle)
        val text = activity.calculate(R.id.img_rectangle, R.id.btn_resultat_rectangle, R.id.largeur_val to "3", R.id.longeur_val to "4")
        // For 3 by 4: diagonal 5, perimeter 14 and area 12.
        listOf("diagonale = √(3.00^2 +4.00^2 )\n = 5.00", "\n = 14.00", "\n = 12.00").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun losangeFromItsDiagonals() {
        val activity = outils()
        activity.tap(R.id.btn_lozange)
        // The first field takes the long diagonal, 8, and the second the short one, 6. Side
        // √(4²+3²) = 5, perimeter 20 and area 8×6/2 = 24.
        val text = activity.calculate(R.id.img_lozange, R.id.btn_resultat_lozange, R.id.coté_val_lozange to "8", R.id.petit_diagonal_val to "6")
        listOf("a = √( (8.00/2)^2 + (6.00/2)^2 )\n = 5.00", "\n = 20.00", "\n = 24.00").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun trapezeFromItsBasesAndHeight() {
        // Shape 6 is the trapeze: ((10+4)×3)/2 = 21.
        val text = ficheTravail(6).calculate(R.id.img_trapeze, R.id.btn_resultat_trapeze,
            R.id.grandbase_val_trapeze to "10", R.id.petitbase_val_trapeze to "4", R.id.hauteur_val_trapeze to "3")
        assertEquals("Aire = ((10.00 + 4.00) x 3.00) / 2\n = 21.00", text)
    }

    @Test
    fun parallelogrammeFromSideAngleAndHeight() {
        // The "largeur" field holds the 120° angle, so the other angle is 60°. Slanted side a =
        // 5/sin 60° = 5.77, perimeter 2×(6+5.77) = 23.55 and area 5×6 = 30.
        val text = ficheTravail(5).calculate(R.id.img_parallelogramme, R.id.btn_resultat_parallelogramme,
            R.id.longeur_val_parallelogramme to "6", R.id.largeur_val_parallelogramme to "120", R.id.hauteur_val_parallelogramme to "5")
        listOf("= 60.00°", "a = 5.00 / sin(60.00)\n = 5.77", "\n = 23.55", "Aire = 5.00 x 6.00\n = 30.00").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun polygoneFromSideAndSideCount() {
        // Pentagon with side 10: r = 10/(2·sin 36°) = 8.51, 6.88 equals the apothem 10/(2·tan
        // 36°), and perimeter 10×5 = 50.
        val text = ficheTravail(7).calculate(R.id.img_polygone, R.id.btn_resultat_polygone, R.id.coté_val_polygone to "10", R.id.sidesNumber_val_polygone to "5")
        listOf(" r = 10.00 / (2 x sin( π / 5.00) ) \n = 8.51", "\n = 6.88", "Périmètre = 10.00 x 5.00\n = 50.00").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun ficheTravailOpensTheSavedShape() {
        // Each "formes" value from 0 to 7 opens the matching calculator destination.
        calculators.forEachIndexed { forme, destination -> assertEquals(destination, ficheTravail(forme).destination()) }
    }

    @Test
    fun emptyFieldsAreMissingValues() {
        // One field per calculator is emptied. Entry i goes with button i and shape i.
        val fields = listOf(R.id.cote_a, R.id.rayon_val, R.id.coté_val, R.id.largeur_val, R.id.petit_diagonal_val,
            R.id.hauteur_val_parallelogramme, R.id.petitbase_val_trapeze, R.id.sidesNumber_val_polygone)
        val buttons = listOf(R.id.btn_resultat, R.id.btn_resultat_cercle, R.id.btn_resultat_carre, R.id.btn_resultat_rectangle,
            R.id.btn_resultat_lozange, R.id.btn_resultat_parallelogramme, R.id.btn_resultat_trapeze, R.id.btn_resultat_polygone)
        calculators.indices.forEach { forme ->
            val activity = ficheTravail(forme)
            activity.type(fields[forme] to "")
            activity.tap(buttons[forme])
            // An empty field shows the "valeur manquant" toast and stays on the calculator.
            assertEquals("valeur manquant", ShadowToast.getTextOfLatestToast())
            assertEquals(calculators[forme], activity.destination())
        }
    }

    @Test
    fun impossibleValuesAreRefused() {
        // Each case builds a fresh Fiche_Travail, so no input from an earlier case remains.
        fun refused(forme: Int, button: Int, toast: String, vararg fields: Pair<Int, String>) {
            val activity = ficheTravail(forme)
            activity.type(*fields)
            activity.tap(button)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(calculators[forme], activity.destination())
        }
        // A zero side is refused.
        refused(0, R.id.btn_resultat, "Vérifiez les valeurs", R.id.cote_a to "3", R.id.cote_b to "0", R.id.cote_c to "5")
        // The circle's refusal toast is worded differently from the others.
        refused(1, R.id.btn_resultat_cercle, "Vérifiez le valeur", R.id.rayon_val to "0")
        refused(2, R.id.btn_resultat_carre, "Vérifiez les valeurs", R.id.coté_val to "0")
        // Width 4 above length 3 is refused.
        refused(3, R.id.btn_resultat_rectangle, "Vérifiez les valeurs", R.id.largeur_val to "4", R.id.longeur_val to "3")
        // Equal diagonals, 6 and 6, are refused.
        refused(4, R.id.btn_resultat_lozange, "Vérifiez les valeurs", R.id.coté_val_lozange to "6", R.id.petit_diagonal_val to "6")
        // 60 in the angle field is refused, while 120 in the same field is accepted in the tests
        // above.
        refused(5, R.id.btn_resultat_parallelogramme, "Vérifiez les valeurs", R.id.longeur_val_parallelogramme to "6",
            R.id.largeur_val_parallelogramme to "60", R.id.hauteur_val_parallelogramme to "5")
        // A large base of 4 below a small base of 10 is refused.
        refused(6, R.id.btn_resultat_trapeze, "Vérifiez les valeurs", R.id.grandbase_val_trapeze to "4",
            R.id.petitbase_val_trapeze to "10", R.id.hauteur_val_trapeze to "3")
        // With the same side, 4 sides is refused, and the polygon has its own toast text.
        refused(7, R.id.btn_resultat_polygone, "Les mesures sont inonvenables", R.id.coté_val_polygone to "10", R.id.sidesNumber_val_polygone to "4")
        // 2 + 3 < 6, so these sides cannot form a triangle.
        refused(0, R.id.btn_resultat, "Vérifiez les valeurs", R.id.cote_a to "2", R.id.cote_b to "3", R.id.cote_c to "6")
        // A lone "." is not a number.
        refused(0, R.id.btn_resultat, "Vérifiez les valeurs", R.id.cote_a to "3", R.id.cote_b to ".", R.id.cote_c to "5")
        refused(1, R.id.btn_resultat_cercle, "Vérifiez le valeur", R.id.rayon_val to ".")
        refused(2, R.id.btn_resultat_carre, "Vérifiez les valeurs", R.id.coté_val to ".")
        refused(3, R.id.btn_resultat_rectangle, "Vérifiez les valeurs", R.id.largeur_val to "3", R.id.longeur_val to ".")
        refused(4, R.id.btn_resultat_lozange, "Vérifiez les valeurs", R.id.coté_val_lozange to "8", R.id.petit_diagonal_val to ".")
        refused(5, R.id.btn_resultat_parallelogramme, "Vérifiez les valeurs", R.id.longeur_val_parallelogramme to "6",
            R.id.largeur_val_parallelogramme to "120", R.id.hauteur_val_parallelogramme to ".")
        refused(6, R.id.btn_resultat_trapeze, "Vérifiez les valeurs", R.id.grandbase_val_trapeze to "10",
            R.id.petitbase_val_trapeze to "4", R.id.hauteur_val_trapeze to ".")
        refused(7, R.id.btn_resultat_polygone, "Les mesures sont inonvenables", R.id.coté_val_polygone to "10", R.id.sidesNumber_val_polygone to ".")
    }

    @Test
    fun parallelogrammeSecondMethodDerivesTheHeight() {
        val activity = ficheTravail(5)
        // Position 1 is the second method, which relabels the second field "a =".
        activity.findViewById<Spinner>(R.id.methods_parallelogramme).setSelection(1)
        idle()
        assertEquals("a =", activity.findViewById<TextView>(R.id.largeur_text_parallelogramme).text)
        // Sides 6 and 4 with a 150° angle: the other angle is 30°, H = 4·sin 30° = 2, perimeter
        // 2×(6+4) = 20 and area 2×6 = 12.
        val text = activity.calculate(R.id.img_parallelogramme, R.id.btn_resultat_parallelogramme,
            R.id.longeur_val_parallelogramme to "6", R.id.largeur_val_parallelogramme to "4", R.id.hauteur_val_parallelogramme to "150")
        listOf("H = 4.00 x sin(30.00)\n = 2.00", "\n = 20.00", "Aire = 2.00 x 6.00\n = 12.00").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun polygoneMethodsReadTheirOwnFields() {
        // Each method gets a fresh activity. The first field's label is checked before calculating
        // with the two fields.
        fun method(position: Int, label: String, vararg fields: Pair<Int, String>): String {
            val activity = ficheTravail(7)
            activity.findViewById<Spinner>(R.id.methods_polygone).setSelection(position)
            idle()
            assertEquals(label, activity.findViewById<TextView>(R.id.coté_text_polygone).text)
            return activity.calculate(R.id.img_polygone, R.id.btn_resultat_polygone, *fields)
        }
        // With r = 10 and n = 5: apothem H = 10·cos 36° = 8.09, and side 2·10·sin 36° = 11.76.
        val fromRadius = method(1, "r = ", R.id.coté_val_polygone to "10", R.id.sidesNumber_val_polygone to "5")
        listOf(" H = 10.00 x cos ( π / 5.00) \n = 8.09", "\n = 11.76").forEach { assertTrue(fromRadius, fromRadius.contains(it)) }
        // With H = 10 and n = 5: r = 10/cos 36° = 12.36, and side 2·10·tan 36° = 14.53.
        val fromApothem = method(2, "H = ", R.id.coté_val_polygone to "10", R.id.sidesNumber_val_polygone to "5")
        listOf(" r = 10.00/ cos ( π / 5.00) \n = 12.36", "\n = 14.53").forEach { assertTrue(fromApothem, fromApothem.contains(it)) }
        // The fourth method reads the radius from the sides field and derives the side count:
        // π/asin(10/(2×8.51)) ≈ 5.
        val fromSideAndRadius = method(3, "a = ", R.id.coté_val_polygone to "10", R.id.sidesNumber_val_polygone to "8.51")
        assertTrue(fromSideAndRadius, fromSideAndRadius.contains("Périmètre = 10.00 x 5.00"))
        // 8.5 gives 4.99 sides before rounding.
        val nearlyFive = method(3, "a = ", R.id.coté_val_polygone to "10", R.id.sidesNumber_val_polygone to "8.5")
        assertTrue(nearlyFive, nearlyFive.contains("Périmètre = 10.00 x 5.00"))
    }

    @Test
    fun thousandsShowWithOneDecimalPoint() {
        fun shows(result: String, forme: Int, image: Int, button: Int, vararg fields: Pair<Int, String>) {
            val text = ficheTravail(forme).calculate(image, button, *fields)
            assertTrue(text, text.contains(result))
        }
        // Results of four digits or more print without a thousands separator, so only the decimal
        // point appears: 3000+4000+5000 = 12000.00. The other cases give π×20² = 1256.64, 40² =
        // 1600, 30×40 = 1200, 80×60/2 = 2400, 50×60 = 3000, (100+40)×30/2 = 2100 and 300×5 = 1500.
        shows(" = 12000.00", 0, R.id.img_triangle, R.id.btn_resultat, R.id.cote_a to "3000", R.id.cote_b to "4000", R.id.cote_c to "5000")
        shows(" = 1256.64", 1, R.id.img_cercle, R.id.btn_resultat_cercle, R.id.rayon_val to "20")
        shows(" = 1600.00", 2, R.id.img_carre, R.id.btn_resultat_carre, R.id.coté_val to "40")
        shows(" = 1200.00", 3, R.id.img_rectangle, R.id.btn_resultat_rectangle, R.id.largeur_val to "30", R.id.longeur_val to "40")
        shows(" = 2400.00", 4, R.id.img_lozange, R.id.btn_resultat_lozange, R.id.coté_val_lozange to "80", R.id.petit_diagonal_val to "60")
        shows(" = 3000.00", 5, R.id.img_parallelogramme, R.id.btn_resultat_parallelogramme, R.id.longeur_val_parallelogramme to "60",
            R.id.largeur_val_parallelogramme to "120", R.id.hauteur_val_parallelogramme to "50")
        shows(" = 2100.00", 6, R.id.img_trapeze, R.id.btn_resultat_trapeze, R.id.grandbase_val_trapeze to "100",
            R.id.petitbase_val_trapeze to "40", R.id.hauteur_val_trapeze to "30")
        shows(" = 1500.00", 7, R.id.img_polygone, R.id.btn_resultat_polygone, R.id.coté_val_polygone to "300", R.id.sidesNumber_val_polygone to "5")
    }

    @Test
    fun adShownOnATapOpensTheCalculatorOnceItCloses() {
        val activity = outils()
        // The Outils screen is an ApplicationFragment, and its ad field is replaced before the
        // tap.
        val home = activity.screen() as ApplicationFragment
        // The fake ad fires the shown and dismissed callbacks synchronously, as if the user closed
        // it at once.
        home.mInterstitialAd = object : InterstitialAd() {
            override fun show(activity: Activity) {
                fullScreenContentCallback?.onAdShowedFullScreenContent()
                fullScreenContentCallback?.onAdDismissedFullScreenContent()
            }
        }
        activity.tap(R.id.btn_triangle)
        // The calculator opens only through the dismiss callback.
        assertEquals(R.id.triangle2, activity.destination())
        // The ad field is cleared once the ad has been used.
        assertNull(home.mInterstitialAd)
    }
}
