/*
 * Draws a labelled trapezoid diagram into a bitmap once the layout is measured, then reads the
 * large base, small base and height from three fields when the button is pressed. Valid input is
 * turned into the area formula with two-decimal numbers and its result, written under the
 * "resultat" key of the "geomatrie_facile" preferences, and the screen navigates to the result
 * fragment that reads that key back. The diagram and the calculation share no state beyond the
 * fragment's fields.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.obtario.geometriefaciledemo.R
import java.text.NumberFormat

class Trapeze : Fragment() {

    /**
     * Assigned only inside the posted drawing block, so reading bmp or canvas before it runs
     * throws for an uninitialised lateinit property.
     */
    lateinit var bmp : Bitmap
    lateinit var canvas : Canvas
    var Blue_paint       : Paint = Paint()
    var Black_paint      : Paint = Paint()

    /**
     * Start at 1 and are replaced by the ImageView's measured size when the posted block runs.
     */
    internal var w: Int = 1 // col
    internal var h: Int = 1 // row;

    /**
     * Overwritten on each valid press, never appended across presses.
     */
    var set_result_text = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_trapeze, container, false)

        val actionBar = activity?.actionBar
        actionBar?.setTitle("Trapèze")
        // If the fragment has no activity, the editor is null and the safe calls below skip saving
        // without an error.
        val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
        val editor = sharedPreferences?.edit()

        val img_trapeze = view.findViewById<ImageView>(R.id.img_trapeze)

        val txt_grandBase = view.findViewById<TextView>(R.id.grandbase_text_trapeze)
        txt_grandBase.setTextColor(Color.BLUE)
        val txt_petitBase = view.findViewById<TextView>(R.id.petitbase_text_trapeze)
        txt_petitBase.setTextColor(Color.BLUE)
        val txt_hauteur = view.findViewById<TextView>(R.id.hauteur_text_trapeze)
        txt_hauteur.setTextColor(Color.BLUE)

        val grandBase_val = view.findViewById<EditText>(R.id.grandbase_val_trapeze)
        grandBase_val.setText("0")
        val petitBase_val = view.findViewById<EditText>(R.id.petitbase_val_trapeze)
        petitBase_val.setText("0")
        val hauteur_val = view.findViewById<EditText>(R.id.hauteur_val_trapeze)
        hauteur_val.setText("0")

        val btn_calcule = view.findViewById<Button>(R.id.btn_resultat_trapeze)

        // Deferred to the view's message queue so the ImageView has been laid out; its width and
        // height read directly here would be 0, and createBitmap rejects a zero size.
        view.post{

            w = img_trapeze.width
            h = img_trapeze.height

            bmp = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bmp)

            Blue_paint.color = Color.BLUE;
            Blue_paint.textSize = 25F;
            Blue_paint.strokeWidth = 2F;
            Blue_paint.isAntiAlias = true

            Black_paint.color = Color.BLACK;
            Black_paint.textSize = 25F;
            Black_paint.strokeWidth = 2F;
            Black_paint.isAntiAlias = true

            // Fixed pixel coordinates, not scaled to w and h: top edge 200 long (b), bottom edge
            // 300 long (B), two slanted legs, and a vertical at x=100 marking the height H.
            canvas.drawLine(100F,100F,300F,100F,Black_paint)
            canvas.drawLine(100F,100F,50F,300F,Black_paint)
            canvas.drawLine(50F,300F,350F,300F,Black_paint)
            canvas.drawLine(350F,300F,300F,100F,Black_paint)
            canvas.drawLine(100F,100F,100F,300F,Black_paint)

            canvas.drawText("b",200F,90F,Black_paint)
            canvas.drawText("B",200F,330F,Black_paint)
            canvas.drawText("H",110F,200F,Blue_paint)
            canvas.drawText("c",50F,200F,Black_paint)
            canvas.drawText("e",325F,200F,Blue_paint)
            // The legend starts at x=400, so it is cut off when the image is narrower than that.
            canvas.drawText("b : petit base",400F,50F,Black_paint)
            canvas.drawText("B : grand base",400F,80F,Black_paint)
            canvas.drawText("H : Hauteur",400F,110F,Black_paint)
            canvas.drawText("Périmètre = b + B + e + c",400F,200F,Black_paint)
            canvas.drawText("Aire = ((B + b) x H) / 2",400F,230F,Black_paint)

            canvas.drawBitmap(bmp, 0f, 0f, null)

            img_trapeze.setImageBitmap(bmp)
            img_trapeze.invalidate()
        }

        btn_calcule!!.setOnClickListener {

            // Empty fields are rejected first; text that is not a number reads as 0 and fails the
            // check below.
            if(grandBase_val.text.isEmpty() || hauteur_val.text.isEmpty() || petitBase_val.text.isEmpty())
                Toast.makeText(activity as Context, "valeur manquant", Toast.LENGTH_LONG).show()
            else{

                // Unparsable text becomes 0f, which the range check below then rejects.
                val grand_b = grandBase_val.text.toString().toFloatOrNull() ?: 0f
                val petit_b = petitBase_val.text.toString().toFloatOrNull() ?: 0f
                val h = hauteur_val.text.toString().toFloatOrNull() ?: 0f

                // Requires B strictly greater than b and every value positive; B=5, b=5 is
                // rejected.
                if(!(grand_b > petit_b && petit_b > 0 && grand_b > 0 && h > 0)){
                    Toast.makeText(activity as Context, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                else {

                    // For B=10, b=6, H=4 this builds "Aire = ((10.00 + 6.00) x 4.00) / 2" and the
                    // next step appends "\n = 32.00".
                    var persistance : String = "Aire = ((" +
                            numberFormat(grand_b.toDouble()) +
                            " + " + numberFormat(petit_b.toDouble()) +
                            ") x " + numberFormat(h.toDouble()) + ") / 2"

                    set_result_text = persistance

                    set_result_text += "\n = " + numberFormat(((grand_b + petit_b) * h / 2).toDouble())

                    // apply updates the in-memory preferences at once, so the result fragment
                    // reads the new text even if the disk write has not finished.
                    editor?.putString("resultat", set_result_text)
                    editor?.apply()

                    Navigation.findNavController(view).navigate(R.id.action_trapeze_to_resultat)
                }
            }
        }
        return view
    }

    /**
     * Uses the default locale but forces exactly two decimals, no grouping, and a dot separator:
     * in a French locale 3.5 formats as "3,50" and becomes "3.50".
     */
    fun numberFormat(value: Double): String{
        val formatter = NumberFormat.getInstance()
        formatter.maximumFractionDigits = 2
        formatter.isGroupingUsed = false
        formatter.minimumFractionDigits = 2
        return formatter.format(value).replace(",",".")
    }
}
