/*
 * Lists nine triangle topics. A tap stores the position as the course index under cour in the
 * geomatrie_facile preferences, then replaces the content of fragment_container1 with a
 * Cours_afichage fragment. It uses the framework android.app.Fragment and its fragmentManager
 * rather than AndroidX navigation. The transaction goes on the back stack under the name triangle,
 * so Back returns to this list.
 */
package com.obtario.geometriefaciledemo.ui.dashboard

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.obtario.geometriefaciledemo.R
import com.obtario.geometriefaciledemo.ui.cours.Cours_afichage

/**
 * A simple [Fragment] subclass.
 */
class Triangle_cours : Fragment() {
    val cours_arraylist: ArrayList<String> = arrayListOf("Notations", "Triangle rectangle", "Calcule des Médianes", "Calcule des Hauteurs", "Calcule de Bissectrice", "Calcule d'Aire", "Loi des Sinus", "Loi des Cosinus (formule d'Al Kashi)", "Loi des projections")


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {



        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_course, container, false)
        val shp1 = activity!!.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE).edit()
        val cour_list = view.findViewById<ListView>(R.id.list_cours)
        val adapter: ArrayAdapter<*>? = activity?.let {
            ArrayAdapter(it, android.R.layout.simple_list_item_1, cours_arraylist)
        }

        cour_list.adapter = adapter


        cour_list.setOnItemClickListener { parent, view, position, id ->

            when (position) {
                // Index equals position here, 0 to 8, so only index 0 is shared with Tout_cours,
                // whose other shapes use 9 to 15.
                0 -> shp1.putInt("cour", 0)
                1 -> shp1.putInt("cour", 1)
                2 -> shp1.putInt("cour", 2)
                3 -> shp1.putInt("cour", 3)
                4 -> shp1.putInt("cour", 4)
                5 -> shp1.putInt("cour", 5)
                6 -> shp1.putInt("cour", 6)
                7 -> shp1.putInt("cour", 7)
                8 -> shp1.putInt("cour", 8)
            }
            // apply updates the in-memory preferences before the transaction, so the index is
            // already set by the time Cours_afichage is created.
            shp1.apply()
            val fg = fragmentManager
            val ft = fg!!.beginTransaction()
            val per = Cours_afichage()
            ft.replace(R.id.fragment_container1, per)
            ft.addToBackStack("triangle")
            ft.commit()
        }
        return view
    }

}
