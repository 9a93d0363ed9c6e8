/*
 * Opens a shape's work sheet. It reads the "formes" integer from the "geomatrie_facile"
 * preferences and moves the navigation host through the matching action that leaves
 * navigation_home.
 */
package com.obtario.geometriefaciledemo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController

class Fiche_Travail : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fiche__travail)

        val sharedPref = getSharedPreferences("geomatrie_facile", MODE_PRIVATE)
        val i=sharedPref.getInt("formes",0)
        // The controller can only be found after setContentView, because the nav_host_fragment
        // lives in that layout.
        val navController: NavController = findNavController(R.id.nav_host_fragment)

        // Values 0 to 7 map to triangle, cercle, carre, rectangle, lozange, parallelogramme,
        // trapeze and pentagone in that order. A missing key reads as 0 and opens the triangle. A
        // value outside 0 to 7 matches no branch, so no navigation happens.
        when(i){
            0 -> navController.navigate(R.id.action_navigation_home_to_triangle2)
            1 -> navController.navigate(R.id.action_navigation_home_to_cercle)
            2 -> navController.navigate(R.id.action_navigation_home_to_carre)
            3 -> navController.navigate(R.id.action_navigation_home_to_rectangle)
            4 -> navController.navigate(R.id.action_navigation_home_to_lozange)
            5 -> navController.navigate(R.id.action_navigation_home_to_parallelogramme)
            6 -> navController.navigate(R.id.action_navigation_home_to_trapeze)
            7 -> navController.navigate(R.id.action_navigation_home_to_pentagone)
        }


    }
}
