package com.obtario.geometriefaciledemo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Test helpers: run the main looper as the app's frames would, and read what a user sees. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)

/** MainActivity started as the launcher starts it, on its first tab (Outils). */
fun outils(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** MainActivity, opened on the given bottom navigation tab. */
fun tab(item: Int): Activity {
    val activity = outils()
    activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
    idle()
    return activity
}

fun Activity.destination() = findNavController(R.id.nav_host_fragment).currentDestination?.id

/** The fragment that the navigation host shows now. */
fun Activity.screen() = (this as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    .childFragmentManager.primaryNavigationFragment

/** Taps the list or grid item at this position, as a user's tap does. */
fun AdapterView<*>.click(position: Int) {
    performItemClick(null, position, position.toLong())
    idle()
}

fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

fun Activity.tap(id: Int) {
    findViewById<android.view.View>(id).performClick()
    idle()
}

/** Pixels of the ImageView's bitmap that are not transparent. */
fun ImageView.paintedPixels(): Int {
    val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return 0
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return pixels.count { it != 0 }
}

/** The "Installer la version Pro" dialog is showing with this title; "Non, Merci" closes it. */
fun assertProDialog(title: String) {
    val dialog = ShadowDialog.getLatestDialog()
    assertTrue(dialog.isShowing)
    assertEquals(title, dialog.findViewById<TextView>(R.id.first_use_title).text)
    assertEquals("Installer la version Pro pour bénéficier de ce service", dialog.findViewById<TextView>(R.id.first_use_paragraphe).text)
    dialog.findViewById<Button>(R.id.first_use_button_exit).performClick()
    assertFalse(dialog.isShowing)
}

/** "Installer" on the showing Pro dialog opens the store page and closes the dialog. */
fun Activity.assertInstallOpensTheStore() {
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<Button>(R.id.first_use_button).performClick()
    val store = shadowOf(this).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, store.action)
    assertTrue(store.dataString!!.contains("store/apps"))
    assertFalse(dialog.isShowing)
}
