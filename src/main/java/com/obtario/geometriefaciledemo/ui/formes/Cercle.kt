/*
 * Draws a fixed circle diagram with its perimeter and area formulas into an image, then reads a
 * radius and computes both values. The drawing runs in a posted block once the image view has a
 * size, which is where bmp, canvas and both paints get set up. On a button press, a positive
 * radius produces a text with both formulas worked out. That text is saved under "resultat" in
 * shared preferences before navigating to the result screen. Empty or non-positive input shows a
 * toast instead.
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
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.obtario.geometriefaciledemo.R
import java.text.NumberFormat

class Cercle : Fragment() {
    lateinit var bmp: Bitmap
    lateinit var canvas: Canvas
    var Blue_paint = Paint()
    var Black_paint = Paint()
    /**
     * Start at 1 and are replaced by the image view's measured size inside the posted block.
     */
    internal var w = 1
    internal var h = 1
    /**
     * Reset to empty on each press, so an earlier result never carries over.
     */
    var set_result_text = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_cercle, container, false)
        activity?.actionBar?.title = "Cercle"
        // Null when the fragment has no activity, in which case the later safe call saves nothing.
        var editor : SharedPreferences.Editor? = activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)?.edit()

        val imgCercle = view.findViewById<ImageView>(R.id.img_cercle)
        val text = view.findViewById<EditText>(R.id.rayon_val)
        text.setText("0")
        val button = view.findViewById<Button>(R.id.btn_resultat_cercle)

        // Posted so it runs after layout, since width read earlier can be 0 and createBitmap
        // rejects a zero size.
        view.post {
            w = imgCercle.width
            h = imgCercle.height
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bmp)
            Blue_paint.color = Color.BLUE
            Blue_paint.style = Paint.Style.STROKE
            Blue_paint.strokeWidth = 2f
            Blue_paint.isAntiAlias = true
            Black_paint.color = Color.BLACK
            Black_paint.textSize = 25f
            Black_paint.strokeWidth = 2f
            Black_paint.isAntiAlias = true
            // Fixed pixel positions that are not scaled to w and h; the radius runs from the
            // centre (200,200) up to the top of the circle (200,100).
            canvas.drawCircle(200f, 200f, 100f, Blue_paint)
            canvas.drawLine(200f, 200f, 200f, 100f, Blue_paint)
            canvas.drawText("r",170f, 150f, Black_paint)
            canvas.drawText("r : rayon" ,400f, 75f, Black_paint)
            canvas.drawText("Périmètre = 2 x 3.14 x r" ,400f, 175f, Black_paint)
            canvas.drawText("Aire = 3.14 x r x r" ,400f, 210f, Black_paint)
            canvas.drawBitmap(bmp, 0f, 0f, null)
            imgCercle.setImageBitmap(bmp)
            imgCercle.invalidate()
        }

        button.setOnClickListener {
            set_result_text = ""

            if (text.text.isNotEmpty()){
                // Text that does not parse, such as "abc", becomes 0 and reaches the same toast as
                // zero or a negative value.
                val r_val : Float = text.text.toString().toFloatOrNull() ?: 0f

                if (r_val > 0f){
                    var periemtre = 2 * Math.PI * r_val
                    var aire = Math.PI * r_val * r_val
                    // Example: r = 1 gives a perimeter of 2π ≈ 6.283, shown as "6.28", and an area
                    // of π, shown as "3.14".
                    set_result_text = "Périmètre = 2 x 3.14 x ${r_val}\n = ${numberFormat(periemtre)}"
                    var aire_result = "Aire = 3.14 x ${r_val} x ${r_val}\n = ${numberFormat(aire)}"
                    set_result_text += "\n\n${aire_result}"

                    editor?.putString("resultat", set_result_text)?.apply()
                    Navigation.findNavController(view).navigate(R.id.action_cercle_to_resultat)
                }else{
                    Toast.makeText(activity, "Vérifiez le valeur", Toast.LENGTH_LONG).show()
                }
            }else{
                Toast.makeText(activity, "valeur manquant", Toast.LENGTH_LONG).show()
            }
        }

        return view
    }

    /**
     * Always gives two decimals with no grouping, so the only comma is a locale's decimal
     * separator, turned into a dot.
     */
    fun numberFormat(number: Double): String{
        val formater = NumberFormat.getInstance()
        formater.maximumFractionDigits = 2
        formater.isGroupingUsed = false
        formater.minimumFractionDigits = 2
        return formater.format(number).replace(",", ".")
    }
}
