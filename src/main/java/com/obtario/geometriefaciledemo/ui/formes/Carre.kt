/*
 * Draws a square reference sheet and computes a square's diagonal, perimeter and area from its
 * side. onCreateView fills a two-entry method spinner and wires the result button. It also posts a
 * runnable that sizes a bitmap to the laid-out ImageView and draws the square, its diagonal and
 * both methods' formulas on it. The button parses the side, builds a multi-line result text,
 * stores it under resultat in the geomatrie_facile preferences and navigates to the result screen.
 * Choosing the diagonal method only opens a dialog offering the Pro version, so calculations
 * always use the side.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.app.ActionBar
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.obtario.geometriefaciledemo.R
import java.text.NumberFormat
import kotlin.math.sqrt

/**
 * A simple [Fragment] subclass.
 */
class Carre : Fragment() {
    //the canvas is the draw
    lateinit var canvas: Canvas
    /**
     * bmp and canvas stay uninitialized until the posted runnable in onCreateView runs; canvas
     * draws straight into bmp.
     */
    lateinit var bmp: Bitmap

    //the pait is the pen
    var Blue_paint: Paint= Paint()
    var Black_paint: Paint= Paint()
    var Red_paint: Paint= Paint()

    /**
     * Scratch strings rebuilt on each click and appended to set_result_text.
     */
    var p_text: String = ""
    var A_text: String = ""

    /**
     * Only ever assigned position 0 in the spinner listener, so it stays 0 and the button always
     * uses method 1.
     */
    var method_number: Int = 0
    /**
     * Placeholder sizes, replaced by the ImageView's measured width and height before the bitmap
     * is made.
     */
    internal var w = 1
    internal var h = 1
    /**
     * Order must match the when branches in onItemSelected: index 0 is the side method, index 1
     * the Pro-only diagonal method.
     */
    val method_text_array : ArrayList<String> = arrayListOf("Calculer via le coté","Calculer via le diagonale")
    var set_result_text = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // Inflate the layout for this fragment
        val rootView_carre = inflater.inflate(R.layout.fragment_carre, container, false)
        val action_bar: ActionBar? = activity?.actionBar
        action_bar?.title = "Carré"
        // Both are null if the fragment is detached; the result is then not stored, but navigation
        // still happens.
        val register_shp = activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
        val edit_shared_p: SharedPreferences.Editor? = register_shp?.edit()

        //the vue that hold the canvas
        var img_carre = rootView_carre.findViewById<ImageView>(R.id.img_carre)

        //the descreption text of cote
        var cote_des = rootView_carre.findViewById<TextView>(R.id.coté_text)

        //the user input value
        var text_cote_val_carre = rootView_carre.findViewById<EditText>(R.id.coté_val)
        // Starting at "0" means the field is not empty, but 0 fails the positive check, so an
        // untouched field shows "Vérifiez les valeurs".
        text_cote_val_carre.setText("0")

        //the button that get the answer
        var btn_method_resultat = rootView_carre.findViewById<Button>(R.id.btn_resultat_carre)

        //the method of calcule of the carre
        var method_choice_spinner = rootView_carre.findViewById<Spinner>(R.id.methods_carre)
        val adapter_method : ArrayAdapter<*>? = activity?.let {
            ArrayAdapter(it, android.R.layout.simple_spinner_item, method_text_array)
        }
        method_choice_spinner.adapter = adapter_method

        method_choice_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // position is the selected index in method_text_array.
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                   when (position){
                       0 ->{
                           method_number = position
                           cote_des.setText(" a = ")
                       }
                       1 ->{
                           // method_number is left as it was, so the button keeps computing with
                           // the side.
                           proAppDialog("Méthode 2 de calcule")
                       }
                       else -> {

                       }
                   }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

        }



        // post defers the drawing until after layout. Read directly in onCreateView, the ImageView
        // would still report 0 width and height, and createBitmap rejects a 0 size.
        rootView_carre.post(java.lang.Runnable {
            w = img_carre.width
            h = img_carre.height
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bmp)

            // Drawing uses fixed pixel coordinates, not w and h, so text starting at x = 400 runs
            // past the edge of a narrow bitmap.
            Blue_paint.setColor(Color.BLUE)
            Black_paint.setTextSize(30f)
            Blue_paint.setStyle(Paint.Style.STROKE)
            Blue_paint.setStrokeWidth(2f)
            Blue_paint.setAntiAlias(true)

            Black_paint.setColor(Color.BLACK)
            Black_paint.setTextSize(25f)
            Black_paint.setStrokeWidth(2f)
            Black_paint.setAntiAlias(true)

            Red_paint.setColor(Color.RED)
            Red_paint.setTextSize(25f)
            Red_paint.setStrokeWidth(2f)
            Red_paint.setAntiAlias(true)

            //the base of the calcule

            //carre
            canvas.drawRect(100F,100F, 300F, 300F, Blue_paint);
            //side a
            canvas.drawText("a",200f,90f,Black_paint)
            //diagonal
            canvas.drawLine(100F, 100F,300F, 300F, Blue_paint)
            canvas.drawText("d",210f,200f,Black_paint)

            //the descreptions
            canvas.drawText("a : coté",400f,50f,Black_paint)
            canvas.drawText("d : diagonale",400f,80f,Black_paint)

            //methode1
            canvas.drawText("Méthode 1",400f,130f,Red_paint)
            // These are the formulas the button applies for method 1: perimeter 4a and area a².
            canvas.drawText("Périmètre = a x 4",400f,160f,Black_paint)
            canvas.drawText("Aire = a x a",400f,190f,Black_paint)

            //methode2
            canvas.drawText("Méthode 2",400f,240f,Red_paint)
            // Method 2 formulas follow from d = a√2, so a = d / √2.
            canvas.drawText("Périmètre = (d / √2) x 4",400f,270f,Black_paint)
            canvas.drawText("Aire = (d / √2)^2",400f,300f,Black_paint)


            canvas.drawBitmap(bmp, 0f, 0f, null);
            img_carre.setImageBitmap(bmp)
            // invalidate makes the ImageView redraw with the new bitmap.
            img_carre.invalidate()
        })

        btn_method_resultat.setOnClickListener{
            //count the errors
            var error_set = 0
            // Cleared so a previous click's text does not carry over.
            set_result_text = ""
            //checking if the field is filled

                var noT = text_cote_val_carre.text
                // An empty field gives "valeur manquant". A filled field that parses to 0 or less,
                // or does not parse at all, gives "Vérifiez les valeurs".
                if (noT.length != 0) {
                    //the field is filled
                    var new_num = 0f
                    if (method_number == 0) {
                        // Text that is not a number, such as "." or "-", reads as 0 and is
                        // refused below.
                        new_num =
                            (text_cote_val_carre.text.toString()).toFloatOrNull() ?: 0f
                        if (new_num > 0) {
                            // Example: a = 3 gives d = 3 × 1.41421… = 4.24, perimeter 12.00 and
                            // area 9.00.
                            var Diago_x = (new_num * sqrt(2.0)).toFloat()
                            p_text = " d = (" + numberFormat(new_num.toDouble()) + "x √2)"
                            p_text += "\n = " + numberFormat(Diago_x.toDouble())
                            set_result_text = p_text

                            p_text = "Périmètre = "
                            p_text += numberFormat(new_num.toDouble()) + " x 4"
                            p_text += "\n\n = " + numberFormat(4*new_num.toDouble())
                            set_result_text += "\n\n" + p_text

                            A_text = "Aire = "
                            A_text += numberFormat(new_num.toDouble()) + " x " + numberFormat(new_num.toDouble())
                            A_text += "\n\n = " + numberFormat((new_num * new_num).toDouble())
                            set_result_text += "\n\n" + A_text

                        } else {
                            error_set++
                        }
                    }else{
                        error_set++
                    }

                    // Stores and navigates only when nothing failed; error_set is a counter, but
                    // any non-zero value just shows the toast.
                    if (error_set == 0) {

                        if (edit_shared_p != null) {
                            edit_shared_p.putString("resultat", set_result_text)
                        }
                        edit_shared_p?.apply()

                        Navigation.findNavController(rootView_carre)
                            .navigate(R.id.action_carre_to_resultat)
                    } else {
                        Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG)
                            .show()
                    }
                } else {
                    //the field is empty
                    Toast.makeText(activity, "valeur manquant", Toast.LENGTH_LONG)
                        .show()
                }


        }


        return rootView_carre
    }

    /**
     * Always gives two decimals with no grouping. The comma swap makes locales such as French
     * print 4.24 rather than 4,24, and 12 becomes "12.00".
     */
    fun numberFormat(number: Double): String{
        var n_f: NumberFormat = NumberFormat.getInstance()
        n_f.maximumFractionDigits = 2
        n_f.isGroupingUsed = false
        n_f.minimumFractionDigits = 2
        return n_f.format(number).replace(",",".")
    }


    /**
     * Reuses the first_use_dialog layout as a Pro upsell: the main button opens a store page and
     * the other button only closes the dialog.
     */
    fun proAppDialog(title_text: String){
        //method to make a pro app dialog
        var dialog_notif  = AlertDialog.Builder(activity).create()
        var mView = LayoutInflater.from(activity).inflate(R.layout.first_use_dialog,null)
        //init the visuel thing in the dialog
        mView?.findViewById<TextView>(R.id.first_use_title)?.setText(title_text)
        var btn_Afficher = mView?.findViewById<Button>(R.id.first_use_button)
        btn_Afficher?.setText("Installer")
        var btn_exit = mView?.findViewById<Button>(R.id.first_use_button_exit)
        btn_exit?.setText("Non, Merci")
        var paragraphe = mView?.findViewById<TextView>(R.id.first_use_paragraphe)
        paragraphe?.setText("Installer la version Pro pour bénéficier de ce service")



        //make the action

        btn_Afficher?.setOnClickListener {


            //openplay store

            val intent_go_to_play_s = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"))
            startActivity(intent_go_to_play_s)
            dialog_notif.dismiss()
            dialog_notif.cancel()
        }

        btn_exit?.setOnClickListener {
            dialog_notif.dismiss()
            dialog_notif.cancel()

        }


        // The custom view is set before show so it replaces the default dialog content.
        dialog_notif.setView(mView)

        dialog_notif.show()
    }
}
