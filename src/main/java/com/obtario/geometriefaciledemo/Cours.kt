/*
 * Reads the integer stored under "cour" in the "geomatrie_facile" preferences and, once the layout
 * is set, adds one of two platform fragments into fragment_container1: Triangle_cours when the
 * value is 0, Cours_afichage otherwise.
 */
package com.obtario.geometriefaciledemo

import android.app.Fragment
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obtario.geometriefaciledemo.ui.cours.Cours_afichage
import com.obtario.geometriefaciledemo.ui.dashboard.Triangle_cours

class Cours : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cours)

        val sharedPref = getSharedPreferences("geomatrie_facile", MODE_PRIVATE)
        val i=sharedPref.getInt("cour",0)

        // A missing key reads as 0, so the Triangle_cours branch is taken until some other value
        // has been saved.
        if(i==0){

            val f:Fragment= Triangle_cours()
            val fm = fragmentManager
            val ft = fm.beginTransaction()
            ft.add(R.id.fragment_container1, f)
            ft.commit()

        }
        else{
            val f:Fragment= Cours_afichage()
            val fm = fragmentManager
            val ft = fm.beginTransaction()
            ft.add(R.id.fragment_container1, f)
            ft.commit()

        }

    }
}
