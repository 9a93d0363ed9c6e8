/*
 * Shows the formula text that the trapezoid screen saved under the "resultat" key of the
 * "geomatrie_facile" preferences.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obtario.geometriefaciledemo.R

class resultat : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_resultat, container, false)
        val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)

        val resultat_text = view.findViewById<TextView>(R.id.resultat_text)
        // A missing key shows an empty string; with no activity, getString is skipped and toString
        // turns the null into "null".
        resultat_text.text = sharedPreferences?.getString("resultat", "").toString()

        return view;
    }
}
