/*
 * Lists eight shape courses; a tap stores a course index under cour in the geomatrie_facile
 * preferences and then starts the Cours activity. The index is not the list position: Triangles
 * stores 0 and the other shapes store 9 to 15. Triangle_cours writes 0 to 8 into the same key for
 * its triangle topics.
 */
package com.obtario.geometriefaciledemo.ui.cours

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.obtario.geometriefaciledemo.Cours
import com.obtario.geometriefaciledemo.R

/**
 * A simple [Fragment] subclass.
 */
class Tout_cours : Fragment() {
    val cours_arraylist : ArrayList<String> = arrayListOf("Triangles","Cercle","Carré","Rectangle","lozange","parallélogramme","Trapèzes","Polygones")


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_tout_cours, container, false)
        val shp1 = requireActivity().getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE).edit()
        val cour_list = view.findViewById<ListView>(R.id.tout_cour_list)
        val adapter : ArrayAdapter<*>? = activity?.let {
            ArrayAdapter(it, android.R.layout.simple_list_item_1, cours_arraylist)
        }

        cour_list.adapter = adapter


        cour_list.setOnItemClickListener { parent, view, position, id ->

            when (position){
                0-> shp1.putInt("cour",0)
                // Example: Cercle sits at position 1 and stores 9; from here on each position p
                // stores p + 8.
                1-> shp1.putInt("cour",9)
                2-> shp1.putInt("cour",10)
                3-> shp1.putInt("cour",11)
                4-> shp1.putInt("cour",12)
                5-> shp1.putInt("cour",13)
                6-> shp1.putInt("cour",14)
                7-> shp1.putInt("cour",15)
            }
            // apply updates the in-memory preferences at once, so the value is already set when
            // Cours is started on the next line.
            shp1.apply()
            startActivity(Intent(activity,Cours::class.java))
        }

        return view}
}
