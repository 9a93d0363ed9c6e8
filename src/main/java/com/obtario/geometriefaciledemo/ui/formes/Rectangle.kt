/*
 * Computes a rectangle's diagonal, perimeter and area from a width and a length, and draws a
 * reference diagram of the formulas. When the view is created, it wires a spinner of three methods
 * and draws into a bitmap once layout has run. It also sets a button handler that checks the two
 * fields, builds a multi-line result text, stores it in shared preferences under "resultat" and
 * navigates to the result screen. Only the first method computes; choosing either of the other two
 * opens a dialog through proAppDialog. The field method_number carries the spinner choice into the
 * click handler.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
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
import kotlin.math.pow
import kotlin.math.sqrt

class Rectangle : Fragment() {

    /**
     * The bitmap and canvas are assigned inside view.post, so they cannot be read before layout
     * has run.
     */
    lateinit var bmp : Bitmap
    lateinit var canvas : Canvas
    /**
     * Only the spinner's position 0 branch writes this value, and the click handler computes only
     * when it is 0.
     */
    var method_number: Int = 0
    var Blue_paint    = Paint()
    var Black_paint   = Paint()
    var Red_paint     = Paint()
    /**
     * Placeholder size, replaced by the image view's measured width and height after layout.
     */
    internal var w = 1
    internal var h = 1
    /**
     * Spinner positions 0, 1 and 2 index this list and pick the branches of the when in
     * onItemSelected, so the order matters.
     */
    val method_text_array = arrayListOf(
        "Calculer via le largeur et le longeur",
        "Calculer via le diagonale et le largeur",
        "Calculer via le diagonale et le longeur")
    /**
     * Accumulates text across the steps of one click; it is reassigned when a computation
     * succeeds, which drops earlier results.
     */
    var set_result_text = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_rectangle, container, false)

        activity?.actionBar?.title = "Rectangle"

        // The editor is taken once and reused by every click of the result button.
        val sharedPref = activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE )
        val sharedPref_editire = sharedPref?.edit()

        val Image_view = view.findViewById<ImageView>(R.id.img_rectangle)
        val a_view = view.findViewById<TextView>(R.id.longeur_text)
        val b_view = view.findViewById<TextView>(R.id.largeur_text)
        val rectangle_a_val = view.findViewById<EditText>(R.id.longeur_val)
            // Both fields start at "0", which passes the non-empty check but fails the positivity
            // check.
            rectangle_a_val.setText("0")
        val rectangle_b_val = view.findViewById<EditText>(R.id.largeur_val)
            rectangle_b_val.setText("0")
        val rectangle_resultat = view.findViewById<Button>(R.id.btn_resultat_rectangle)
        val method_spinner = view.findViewById<Spinner>(R.id.methods_rectangle)
        method_spinner.adapter = activity?.let {
            ArrayAdapter(it,android.R.layout.simple_spinner_item, method_text_array)
        }

        method_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                when (position)
                {
                    0 -> {

                        // The length field is labelled b and the width field a, which matches the
                        // diagram legend and the way the click handler reads the two fields.
                        a_view.text = "b ="
                        b_view.text = "a ="
                        method_number = position
                    }
                    // These positions only show the dialog and leave method_number unchanged.
                    1-> proAppDialog("Méthode 2 de calcule")
                    2-> proAppDialog("Méthode 3 de calcule")

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

        }

        // Posting defers the work until after layout, so the ImageView has a real width and height
        // to size the bitmap.
        view.post {
            w = Image_view.width
            h = Image_view.height
            bmp = Bitmap.createBitmap( w, h , Bitmap.Config.ARGB_8888)
            canvas = Canvas(bmp)

            Blue_paint.color = Color.BLUE
            Blue_paint.style = Paint.Style.STROKE
            Blue_paint.strokeWidth = 2f
            Blue_paint.isAntiAlias = true

            Black_paint.color = Color.BLACK
            Black_paint.textSize = 25f
            Black_paint.strokeWidth = 2f
            Black_paint.isAntiAlias = true

            Red_paint.color = Color.RED
            Red_paint.textSize = 25f
            Red_paint.strokeWidth = 2f
            Red_paint.isAntiAlias = true

            // Drawing uses fixed pixel coordinates, not w and h: a 200 by 100 rectangle at
            // (100,100) with its diagonal, and the legend in a column at x = 400.
            canvas.drawRect(100f, 100f, 300f, 200f, Blue_paint)
            canvas.drawText("b",200f,90f,Black_paint)
            canvas.drawText("a", 60f,150f,Black_paint)
            canvas.drawLine(100f,100f,300f,200f,Blue_paint)
            canvas.drawText("d", 200f, 140f, Black_paint)

            canvas.drawText("a : largeur", 400f,50f,Black_paint)
            canvas.drawText("b : longueur", 400f,80f,Black_paint)
            canvas.drawText("d : diagonale", 400f,110f,Black_paint)

            canvas.drawText("Méthode 1", 400f,160f, Red_paint)
            canvas.drawText("Périmètre = (a + b) x 2", 400f,190f ,Black_paint)
            canvas.drawText("Aire = a x b", 400f,220f, Black_paint)

            canvas.drawText("Méthode 2", 400f,270f, Red_paint)
            canvas.drawText("b = √(d^2 - a^2)", 400f,300f,Black_paint)

            canvas.drawText("Méthode 3", 400f,350f, Red_paint)
            canvas.drawText("a = √(d^2 - b^2)", 400f,380f,Black_paint)

            canvas.drawBitmap(bmp, 0f,0f, null)
            Image_view.setImageBitmap(bmp)
            Image_view.invalidate()
        }

        rectangle_resultat.setOnClickListener { l ->

            if( rectangle_a_val.text.isNotEmpty() && rectangle_b_val.text.isNotEmpty())
            {
                var run = false
                var a_val = 0f
                var b_val = 0f

                if(method_number == 0)
                {
                    // diagonale
                    a_val =  rectangle_b_val.text.toString().toFloatOrNull() ?: 0f
                    b_val =  rectangle_a_val.text.toString().toFloatOrNull() ?: 0f
                    // For a = 3 and b = 4, d = sqrt(9 + 16) = 5.
                    val d = sqrt( (a_val.toDouble().pow(2.0) + b_val.toDouble().pow(2.0))).toFloat()
                    //check condiction
                    if( a_val < b_val && a_val > 0f && b_val > 0f)
                    {
                        set_result_text  = "diagonale = √(" + numberFormat(a_val.toDouble()) + "^2 +" + numberFormat(b_val.toDouble()) + "^2 )"
                        set_result_text += "\n = "+ numberFormat(d.toDouble())
                        run = true
                    }
                    else
                    {
                        Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()
                    }
                }

                // Perimeter and area are appended only after the check passes; for a = 3 and b = 4
                // they come out as 14.00 and 12.00.
                if (run)
                {
                    set_result_text += "\n\n "+ "Périmètre = (" + numberFormat(a_val.toDouble()) + " + " + numberFormat(b_val.toDouble()) + ") x 2"
                    set_result_text += "\n = "+ numberFormat(((a_val + b_val) * 2).toDouble())
                    set_result_text += "\n\n "+ "Aire = " + numberFormat(a_val.toDouble())  + " x " + numberFormat(b_val.toDouble())
                    set_result_text += "\n = "+ numberFormat((a_val * b_val).toDouble())

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the destination can read "resultat" straight after
                    // navigation.
                    sharedPref_editire?.putString("resultat",set_result_text)
                    sharedPref_editire?.apply()

                    Navigation.findNavController(view).navigate(R.id.action_rectangle_to_resultat)
                }

            }
            else
            {
                // Shown when either field is empty; nothing is computed or stored.
                Toast.makeText(activity, "valeur manquant",Toast.LENGTH_LONG).show()
            }


        }

        return view
    }
    /**
     * Uses the default locale with exactly two decimals and no grouping, then turns a decimal
     * comma into a dot, so 5.0 gives "5.00" in a French locale as well.
     */
    fun numberFormat(number: Double): String
    {
        val format = NumberFormat.getInstance()
        format.maximumFractionDigits = 2
        format.isGroupingUsed = false
        format.minimumFractionDigits = 2
        return format.format(number).replace(",",".")
    }

    /**
     * Shows a dialog built from the first-use layout under the given title, with one button that
     * opens a store listing and one that closes the dialog.
     */
    fun proAppDialog(
        title:String
    ){
        // builder is null when the fragment has no activity; every later call on it is then
        // skipped and nothing is shown.
        val builder = activity?.let { AlertDialog.Builder(it).create() }
        val view = LayoutInflater.from(activity).inflate(R.layout.first_use_dialog, null)

        val title_dialog = view.findViewById<TextView>(R.id.first_use_title)
        title_dialog.text = title

        val btn_installer = view.findViewById<Button>(R.id.first_use_button)
        btn_installer.text = "Installer"

        val btn_exit = view.findViewById<Button>(R.id.first_use_button_exit)
        btn_exit.text = "Non, Merci"

        val description = view.findViewById<TextView>(R.id.first_use_paragraphe)
        description.text = "Installer la version Pro pour bénéficier de ce service"

        btn_installer.setOnClickListener{ l->
            val uri: Uri = Uri.parse("https://play.google.com/store/apps/details?id=com.obtario.geometriefacile")
            // Opens the listing with an implicit ACTION_VIEW intent, then closes the dialog.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            builder?.dismiss()
            builder?.cancel()
        }

        btn_exit.setOnClickListener{l ->
            builder?.dismiss()
            builder?.cancel()
        }

        builder?.setView(view)
        builder?.show()
    }

}
