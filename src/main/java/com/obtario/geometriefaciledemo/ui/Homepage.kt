/*
 * Shows a two-entry home list, Outils then Cours. A tap stores the entry's position under
 * liste_position in the geomatrie_facile preferences and navigates to the shape-list destination.
 * Both entries use the same navigation action, so the stored value is the only thing that tells
 * the two choices apart.
 */
package com.obtario.geometriefaciledemo.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.obtario.geometriefaciledemo.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * A simple [Fragment] subclass.
 */
class Homepage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_homepage, container, false)
        // activity!! throws if the fragment is not attached when the view is created.
        val sharedPref_1 = activity!!.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
       // One editor is created per view and shared by every click; each click's putInt is written
       // by the apply at the end of the listener.
       val shp1_edit = sharedPref_1.edit()
        val list_view = root.findViewById<ListView>(R.id.item_list_view)
        val adapter : ArrayAdapter<*>? = activity?.let {
             ArrayAdapter(it, android.R.layout.simple_list_item_1, listOf("Outils","Cours"))
        }

        list_view.adapter = adapter


        list_view.setOnItemClickListener { parent, view, position, id ->

            when (position){
                0 -> {
                    shp1_edit.putInt("liste_position",0)
                    Navigation.findNavController(root).navigate(R.id.action_homepage_to_liste_formes) }
                1 ->{
                    shp1_edit.putInt("liste_position",1)
                    Navigation.findNavController(root).navigate(R.id.action_homepage_to_liste_formes) }
                2 -> {}
            }

       shp1_edit.apply()
        }

        return root
    }

}
