/*
 * Builds one grid or list cell for each bmp_custom_val: getView inflates the given layout, writes
 * the item's title into text_bmp and draws its bitmap in img_bmp.
 */
package com.obtario.geometriefaciledemo

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

class bmp_custo_adapter (private val getContext: Context, private val customLayoutId: Int,private val custom_item:ArrayList<bmp_custom_val>) :ArrayAdapter<bmp_custom_val>(getContext,customLayoutId,custom_item ) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {


        // The context is cast to Activity to reach its inflater, so any other Context type throws
        // ClassCastException. convertView is ignored, and every call inflates a fresh view.
        val inflater = (getContext as Activity).layoutInflater
        val customView = inflater.inflate(customLayoutId, parent, false)

        val img_view = customView.findViewById<ImageView>(R.id.img_bmp)
        val text = customView.findViewById<TextView>(R.id.text_bmp)

        val post= custom_item[position]

        text.text = post.str
        img_view.setImageBitmap(post.bmp)

        img_view.invalidate()

        return customView
    }
}
