package com.obtario.geometriefaciledemo

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun mainActivityOpensOnOutilsWithBottomNavigation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(listOf("Outils", "Accueil", "Traçage", "Fiche"), (0 until navView.menu.size()).map { navView.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_home, activity.destination())
    }
}
