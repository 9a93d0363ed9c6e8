package com.obtario.geometriefaciledemo

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

  /**
   * Grid of saved bitmaps, rebuilt from preferences each time the view is created.
   */
  class bitmap_list : Fragment() {

        /**
         * Base64 image strings and their titles share one index, so both saved lists must keep the
         * same length and order.
         */
        var Bmps_save_list =  ArrayList<String>()
        var title_save_list = ArrayList<String>()

         //titles and bitmaps shown in the grid
        var Bmps_custom_list =  ArrayList<bmp_custom_val>()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            var root = inflater.inflate(R.layout.fragment_bitmap_list, container, false)

            //on recuperre les bitmap enregistrer
            val sharedPref= activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
            var editor = sharedPref?.edit()
            var gson = Gson()

            //on recupere les bitmaps et leurs titres enregistres en JSON
            try {
                    // An empty string means nothing has been saved yet, and the lists stay empty.
                    var bmp_listStr=   sharedPref?.getString("bmp_Tab","")

                    var type = object :TypeToken<java.util.ArrayList<String>>() {}.type

                    // If the activity is gone, sharedPref is null and !! throws. That is caught
                    // below and only shows the toast.
                    if(bmp_listStr!!.isEmpty()==false&&type!=null){
                        Bmps_save_list=gson.fromJson<java.util.ArrayList<String>>(bmp_listStr,type)
                    }

                var title_listStr=   sharedPref?.getString("text_Tab","")

                var typeT = object :TypeToken<java.util.ArrayList<String>>() {}.type

                if(title_listStr!!.isEmpty()==false&&typeT!=null){
                    title_save_list=gson.fromJson<java.util.ArrayList<String>>(title_listStr,typeT)
                }
            }
            //en cas d'erreur on affiche un toasts
            catch(e:Exception){
                activity?.let { Toast.makeText(it,"data not retreived",Toast.LENGTH_LONG).show() }
            }


            //on recupere les bmps de la liste Bmps_save_list
            if(Bmps_save_list.isEmpty()==false){
                var saveListSize = Bmps_save_list.size-1
                // The fragment is kept on the back stack while its view is not, so the grid's list
                // is emptied before it is filled again.
                Bmps_custom_list.clear()


                // Goes over every saved bitmap, 0 to size-1. Each one must decode to a valid image
                // to become a non-null Bitmap.
                for(n in 0..saveListSize) {

                    val decodedString: ByteArray = Base64.decode(Bmps_save_list[n], Base64.DEFAULT)
                    val decodedByte  = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

                    Bmps_custom_list.add(bmp_custom_val(title_save_list[n],decodedByte))
                }

                // The grid and its click handler are set up only when at least one bitmap is
                // saved. Otherwise the layout shows empty.
                var gridView : GridView = root.findViewById<GridView>(R.id.bmp_list)
                var adapter = activity?.let {bmp_custo_adapter(it, R.layout.bmp_custm_list, Bmps_custom_list ) }
                gridView.adapter = adapter
                adapter?.notifyDataSetChanged()

                gridView.setOnItemClickListener(){adapterView, view, i, l ->
                    editor?.putInt("bmp_item", i)
                    editor?.putBoolean("from_list",true)//pour dire que ce la vient de la list
                    editor?.apply()
                    activity?.findNavController(R.id.nav_host_fragment)?.navigate(R.id.navigation_history)
                }

            }
            return root

        }

    }
