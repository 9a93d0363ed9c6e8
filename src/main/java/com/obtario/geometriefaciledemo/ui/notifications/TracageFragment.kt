/*
 * Shows a two-item tracing menu in a list. Tapping an item stores its position under the "tracage"
 * key in the "geomatrie_facile" preferences, then opens the Tracage activity.
 */
package com.obtario.geometriefaciledemo.ui.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.obtario.geometriefaciledemo.R
import com.obtario.geometriefaciledemo.Tracage

class TracageFragment : Fragment() {
    val tracage_arraylist: ArrayList<String> = arrayListOf(
        "Aprendre à traçer",
        "Appliquer le traçage",
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root: View = inflater.inflate(R.layout.fragment_tracage, container, false)

        val sharedPreference = requireActivity().getSharedPreferences("geomatrie_facile",
            Context.MODE_PRIVATE)
        // One editor is created per view and reused by every click; apply updates the in-memory
        // preferences at once, so the value is set before startActivity runs.
        val editor = sharedPreference.edit()

        val listView = root.findViewById<ListView>(R.id.traçage_list)
        val adapter = activity?.let { ArrayAdapter(it, android.R.layout.simple_list_item_1, tracage_arraylist) }
        listView.adapter = adapter

        listView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                when (i) {
                    // Positions follow tracage_arraylist order, so tapping the second item stores
                    // 1; any other position would store nothing and keep the earlier value.
                    0 -> editor.putInt("tracage", 0)
                    1 -> editor.putInt("tracage", 1)
                }
                editor.apply()
                startActivity(Intent(activity, Tracage::class.java))
            }
        return root
    }
}
