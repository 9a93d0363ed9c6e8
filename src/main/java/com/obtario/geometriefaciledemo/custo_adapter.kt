/*
 * Builds image-only list rows. For every position, getView inflates a new row without reusing
 * convertView and shows in img_custom the drawable id of the matching custom_val.
 */
package com.obtario.geometriefaciledemo

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

class custo_adapter(private val getContext: Context, private val customLayoutId: Int, private val custom_item: ArrayList<custom_val>) : ArrayAdapter<custom_val>(getContext , customLayoutId, custom_item) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast requires the Context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        val layoutInflater =  (getContext as Activity).layoutInflater
        val rowView: View = layoutInflater.inflate(customLayoutId, parent, false)
        val customImageView = rowView.findViewById<ImageView>(R.id.img_custom)
        val custom_val = custom_item[position]
        customImageView.setImageResource(custom_val.img)

        customImageView.tag = "item"
        return rowView
    }

}
