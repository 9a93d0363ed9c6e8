/*
 * Builds one row per clavier_custom_val by inflating the given layout and putting the item's
 * string into text_custom. The context must be an Activity, or the cast below throws.
 */
package com.obtario.geometriefaciledemo

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class clavier_custo_adapter (private val getContext: Context, private val customLayoutId: Int,private val custom_item:ArrayList<clavier_custom_val>) :ArrayAdapter<clavier_custom_val>(getContext,customLayoutId,custom_item ) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = (getContext as Activity).layoutInflater
        val customView = inflater.inflate(customLayoutId, parent, false)

        val text = customView.findViewById<TextView>(R.id.text_custom)

        val post= custom_item[position]

        text.text = post.s
        // Every row's text view gets the same tag, "item1", so the tag does not tell rows apart.
        text.tag = "item1"


        return customView
    }
}
