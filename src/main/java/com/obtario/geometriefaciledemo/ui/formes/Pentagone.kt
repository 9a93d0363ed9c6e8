/*
 * Draws a fixed regular pentagon with its side a, radius r and apothem H, and computes a regular
 * polygon's measures from two entered values. Once the layout has run, a posted block sizes a
 * bitmap to the ImageView, draws the figure and a formula legend through drawPolygonPath, and
 * attaches the spinner listener, which redraws the figure with the chosen method's formulas and
 * records the choice in method_number. The button handler reads the two fields and runs the branch
 * for method_number to fill a, H and the side count, building set_result_text with numberFormat.
 * With at least 5 sides it appends perimeter and area, stores the text under the key resultat in
 * shared preferences and opens the result screen.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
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

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Fragment for the four calculation methods; all state lives in the fields below and in closures
 * created in onCreateView.
 */
class Pentagone : Fragment() {
    /**
     * Assigned inside the posted block in onCreateView; the spinner listener is attached later in
     * that same block, so its redraws run after both are set.
     */
    lateinit var bmp: Bitmap
    lateinit var canvas: Canvas
    /**
     * Stroke paint for the polygon and its radius and apothem lines; configured in the posted
     * block, not here.
     */
    var Blue_paint: Paint = Paint()
    /**
     * Text paint for labels and formulas; its style stays at the Paint default, so glyphs are
     * filled rather than outlined.
     */
    var Black_paint: Paint = Paint()
    /**
     * Start at 1 and are replaced by the ImageView's measured size before the bitmap is created.
     */
    internal var w: Int = 1
    internal var h: Int = 1
    /**
     * Spinner position of the chosen method, read by the button handler; it stays 0 until the
     * listener reports a selection, matching the spinner's first entry.
     */
    var method_number = 0
    /**
     * Result text shared across clicks; each successful method branch resets it with an assignment
     * before appending, so text from an earlier click does not carry over.
     */
    var set_result_text = ""
    /**
     * The spinner position indexes this list, and the same index picks the branch in both when
     * blocks, so the order here must match those branches.
     */
    val method_text_array = arrayListOf<String>("Calculer via le mesure de coté et le nombre de cotés",
        "Calculer via le rayon et le nombre de cotés",
        "Calculer via l'apothème et le nombre de cotés",
        "Calculer via le rayon et le mesure de coté")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_pentagone, container, false)
        activity?.actionBar?.title = "Polygone"
        // The finished result text is handed to the next screen through this private preferences
        // file under the key resultat.
        val sharedPref = activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()

        //target views
        val img_polygone: ImageView = v.findViewById(R.id.img_polygone)
        // The two labels are blue and are relabelled by the spinner listener, so the same two
        // fields stand for a and n, r and n, H and n, or a and r depending on the method.
        val cote_text: TextView = v.findViewById(R.id.coté_text_polygone)
        cote_text.setTextColor(Color.BLUE)
        val cotesNumber_text: TextView = v.findViewById(R.id.sidesNumber_text_polygone)
        cotesNumber_text.setTextColor(Color.BLUE)
        // Both inputs start at "0", which passes the emptiness check in the click handler but
        // fails every branch's greater-than-zero test.
        val cote_val: EditText = v.findViewById(R.id.coté_val_polygone)
        cote_val.setText("0")
        val sidesNumber_val: EditText = v.findViewById(R.id.sidesNumber_val_polygone)
        sidesNumber_val.setText("0")
        val button: Button = v.findViewById(R.id.btn_resultat_polygone)
        val methods_spinner: Spinner = v.findViewById(R.id.methods_polygone)
        // Without an attached activity the adapter is null and the spinner stays empty.
        methods_spinner.adapter = activity?.let {
            ArrayAdapter<String>(it, android.R.layout.simple_spinner_item, method_text_array)
        }


        // Views have zero width and height until layout; posting defers this block until after the
        // layout pass, so the ImageView has its real size, since createBitmap rejects a zero
        // dimension.
        v.post {
            //work on the selected image draw methode exlication
            w = img_polygone.width
            h = img_polygone.height
            // The bitmap matches the view in pixels, so the drawing coordinates below are pixel
            // positions; the legend at x = 300 only shows if the view is wider than that.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bmp)

            //draw the picture components

            //blue style
            Blue_paint.color = Color.BLUE
            Blue_paint.setTextSize(25F)
            Blue_paint.setStrokeWidth(2F)
            Blue_paint.isAntiAlias = true
            Blue_paint.style = Paint.Style.STROKE

            //black style
            Black_paint.color = Color.BLACK
            Black_paint.setTextSize(25F)
            Black_paint.setStrokeWidth(2F)
            Black_paint.isAntiAlias = true


            //draw
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
            // Pentagon of radius 100 centred at (150, 150); its first vertex is at (250, 150), and
            // the rest follow at 72-degree steps.
            canvas.drawPath(drawPolygonPath(5, 100F, 150F, 150F), Blue_paint)
            // The square root of r² minus the half side squared equals 100 x cos(π/5), about 80.9,
            // the apothem of this pentagon.
            val a = sqrt((100.0).pow(2.0) - (100.0 * sin(PI / 5)).pow(2.0))
            // Apothem line: from the centre, 80.9 along angle π/5 (36 degrees) reaches about
            // (215.5, 197.6), the midpoint of the edge between the vertices at 0 and 72 degrees.
            canvas.drawLine(150F, 150F, ((150.0 + a * cos(PI / 5)).toFloat()), ((150.0 + a * sin(PI / 5)).toFloat()), Blue_paint)
            // Radius line from the centre to the vertex at 72 degrees, about (180.9, 245.1); y
            // grows downward on a canvas, so positive angles turn clockwise on screen.
            canvas.drawLine(150F, 150F, ((150.0 + 100 * cos(2 * PI / 5)).toFloat()), ((150.0 + 100 * sin(2 * PI / 5)).toFloat()), Blue_paint)
            // Label H sits 30 pixels left of and above the apothem's end.
            canvas.drawText("H", (150.0 + a * cos(PI / 5)).toFloat() - 30, (150.0 + a * sin(PI / 5)).toFloat() - 30, Black_paint)
            // Label r sits at the radius's midpoint, about (165.5, 197.6), shifted 30 pixels left.
            canvas.drawText("r", (150.0 + 100 * cos(2.0 * PI / 5) / 2).toFloat() - 30, (150.0 + 100 * sin(2.0 * PI / 5) / 2).toFloat(), Black_paint)
            // Angle -3π/5 (-108 degrees) at distance 80.9 lands at about (125, 73.1), the midpoint
            // of the top edge, and the label a sits 20 pixels above it.
            canvas.drawText("a", (150.0 + a * cos(-3.0 * PI / 5)).toFloat(), (150.0 + a * sin(-3.0 * PI / 5)).toFloat() - 20, Black_paint)
            // The legend and the two formula lines at y = 190 and 240 are the only parts that
            // differ between methods; the perimeter and area lines are the same in every branch.
            canvas.drawText("a : côté", 300F, 50F, Black_paint)
            canvas.drawText("r : rayon", 300F, 80F, Black_paint)
            canvas.drawText("H : hauteur", 300F, 110F, Black_paint)
            canvas.drawText("n : nambre de côtés ", 300F, 140F, Black_paint)
            canvas.drawText(" r = a / (2 x sin(π / n))", 300F, 190F, Black_paint)
            canvas.drawText(" H = r x cos(π / n)", 300F, 240F, Black_paint)
            canvas.drawText("Périmètre = a * n", 300F, 290F, Black_paint)
            canvas.drawText("aire = ( (a x H) / 2 ) x n", 300F, 340F, Black_paint)


            canvas.drawBitmap(bmp, 0F, 0F, null)
            // The bitmap is shown by reference, so later drawing on canvas changes what the view
            // displays once it is invalidated.
            img_polygone.setImageBitmap(bmp)
            img_polygone.invalidate()

            // Attached only after canvas and bmp exist, since every branch draws on them.
            methods_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Each branch relabels the inputs, redraws the identical figure with its own
                    // two formula lines and stores the position in method_number; positions
                    // outside 0 to 3 change nothing.
                    when (position) {
                        0 -> {
                            cote_text.text = "a = "
                            cotesNumber_text.text = "n = "
                            // Clearing first is needed because the previous method's formula text
                            // sits at the same coordinates and would otherwise overlap.
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                            canvas.drawPath(drawPolygonPath(5, 100F, 150F, 150F), Blue_paint)
                            val a = sqrt((100.0).pow(2.0) - (100.0 * sin(PI / 5)).pow(2.0))
                            canvas.drawLine(150F, 150F, ((150.0 + a * cos(PI / 5)).toFloat()), ((150.0 + a * sin(PI / 5)).toFloat()), Blue_paint)
                            canvas.drawLine(150F, 150F, ((150.0 + 100 * cos(2 * PI / 5)).toFloat()), ((150.0 + 100 * sin(2 * PI / 5)).toFloat()), Blue_paint)
                            canvas.drawText("H", (150.0 + a * cos(PI / 5)).toFloat() - 30, (150.0 + a * sin(PI / 5)).toFloat() - 30, Black_paint)
                            canvas.drawText("r", (150.0 + 100 * cos(2.0 * PI / 5) / 2).toFloat() - 30, (150.0 + 100 * sin(2.0 * PI / 5) / 2).toFloat(), Black_paint)
                            canvas.drawText("a", (150.0 + a * cos(-3.0 * PI / 5)).toFloat(), (150.0 + a * sin(-3.0 * PI / 5)).toFloat() - 20, Black_paint)
                            canvas.drawText("a : côté", 300F, 50F, Black_paint)
                            canvas.drawText("r : rayon", 300F, 80F, Black_paint)
                            canvas.drawText("H : hauteur", 300F, 110F, Black_paint)
                            canvas.drawText("n : nambre de côtés ", 300F, 140F, Black_paint)
                            canvas.drawText(" r = a / (2 x sin(π / n))", 300F, 190F, Black_paint)
                            canvas.drawText(" H = r x cos(π / n)", 300F, 240F, Black_paint)
                            canvas.drawText("Périmètre = a * n", 300F, 290F, Black_paint)
                            canvas.drawText("aire = ( (a x H) / 2 ) x n", 300F, 340F, Black_paint)


                            canvas.drawBitmap(bmp, 0F, 0F, null)
                            img_polygone.setImageBitmap(bmp)
                            img_polygone.invalidate()
                            method_number = position
                        }
                        1 -> {
                            cote_text.text = "r = "
                            cotesNumber_text.text = "n = "
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                            canvas.drawPath(drawPolygonPath(5, 100F, 150F, 150F), Blue_paint)
                            val a = sqrt((100.0).pow(2.0) - (100.0 * sin(PI / 5)).pow(2.0))
                            canvas.drawLine(150F, 150F, ((150.0 + a * cos(PI / 5)).toFloat()), ((150.0 + a * sin(PI / 5)).toFloat()), Blue_paint)
                            canvas.drawLine(150F, 150F, ((150.0 + 100 * cos(2 * PI / 5)).toFloat()), ((150.0 + 100 * sin(2 * PI / 5)).toFloat()), Blue_paint)
                            canvas.drawText("H", (150.0 + a * cos(PI / 5)).toFloat() - 30, (150.0 + a * sin(PI / 5)).toFloat() - 30, Black_paint)
                            canvas.drawText("r", (150.0 + 100 * cos(2.0 * PI / 5) / 2).toFloat() - 30, (150.0 + 100 * sin(2.0 * PI / 5) / 2).toFloat(), Black_paint)
                            canvas.drawText("a", (150.0 + a * cos(-3.0 * PI / 5)).toFloat(), (150.0 + a * sin(-3.0 * PI / 5)).toFloat() - 20, Black_paint)
                            canvas.drawText("a : côté", 300F, 50F, Black_paint)
                            canvas.drawText("r : rayon", 300F, 80F, Black_paint)
                            canvas.drawText("H : hauteur", 300F, 110F, Black_paint)
                            canvas.drawText("n : nambre de côtés ", 300F, 140F, Black_paint)
                            canvas.drawText(" H = r x cos(π / n)", 300F, 190F, Black_paint)
                            canvas.drawText(" a = 2 x r x sin(π / n)", 300F, 240F, Black_paint)
                            canvas.drawText("Périmètre = a * n", 300F, 290F, Black_paint)
                            canvas.drawText("aire = ( (a x H) / 2 ) x n", 300F, 340F, Black_paint)
                            canvas.drawBitmap(bmp, 0F, 0F, null)
                            img_polygone.setImageBitmap(bmp)

                            img_polygone.invalidate()
                            method_number = position
                        }
                        2 -> {
                            cote_text.text = "H = "
                            cotesNumber_text.text = "n = "
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                            canvas.drawPath(drawPolygonPath(5, 100F, 150F, 150F), Blue_paint)
                            val a = sqrt((100.0).pow(2.0) - (100.0 * sin(PI / 5)).pow(2.0))
                            canvas.drawLine(150F, 150F, ((150.0 + a * cos(PI / 5)).toFloat()), ((150.0 + a * sin(PI / 5)).toFloat()), Blue_paint)
                            canvas.drawLine(150F, 150F, ((150.0 + 100 * cos(2 * PI / 5)).toFloat()), ((150.0 + 100 * sin(2 * PI / 5)).toFloat()), Blue_paint)
                            canvas.drawText("H", (150.0 + a * cos(PI / 5)).toFloat() - 30, (150.0 + a * sin(PI / 5)).toFloat() - 30, Black_paint)
                            canvas.drawText("r", (150.0 + 100 * cos(2.0 * PI / 5) / 2).toFloat() - 30, (150.0 + 100 * sin(2.0 * PI / 5) / 2).toFloat(), Black_paint)
                            canvas.drawText("a", (150.0 + a * cos(-3.0 * PI / 5)).toFloat(), (150.0 + a * sin(-3.0 * PI / 5)).toFloat() - 20, Black_paint)
                            canvas.drawText("a : côté", 300F, 50F, Black_paint)
                            canvas.drawText("r : rayon", 300F, 80F, Black_paint)
                            canvas.drawText("H : hauteur", 300F, 110F, Black_paint)
                            canvas.drawText("n : nambre de côtés ", 300F, 140F, Black_paint)
                            canvas.drawText(" r = H / cos(π / n)", 300F, 190F, Black_paint)
                            canvas.drawText(" a = 2 x r x sin(π / n)", 300F, 240F, Black_paint)
                            canvas.drawText("Périmètre = a * n", 300F, 290F, Black_paint)
                            canvas.drawText("aire = ( (a x H) / 2 ) x n", 300F, 340F, Black_paint)
                            canvas.drawBitmap(bmp, 0F, 0F, null)
                            img_polygone.setImageBitmap(bmp)

                            img_polygone.invalidate()
                            method_number = position
                        }
                        3 -> {
                            cote_text.text = "a = "
                            // In this method the second field holds the radius, not a side count;
                            // the count is computed from a and r in the click handler.
                            cotesNumber_text.text = "r = "
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                            canvas.drawPath(drawPolygonPath(5, 100F, 150F, 150F), Blue_paint)
                            val a = sqrt((100.0).pow(2.0) - (100.0 * sin(PI / 5)).pow(2.0))
                            canvas.drawLine(150F, 150F, ((150.0 + a * cos(PI / 5)).toFloat()), ((150.0 + a * sin(PI / 5)).toFloat()), Blue_paint)
                            canvas.drawLine(150F, 150F, ((150.0 + 100 * cos(2 * PI / 5)).toFloat()), ((150.0 + 100 * sin(2 * PI / 5)).toFloat()), Blue_paint)
                            canvas.drawText("H", (150.0 + a * cos(PI / 5)).toFloat() - 30, (150.0 + a * sin(PI / 5)).toFloat() - 30, Black_paint)
                            canvas.drawText("r", (150.0 + 100 * cos(2.0 * PI / 5) / 2).toFloat() - 30, (150.0 + 100 * sin(2.0 * PI / 5) / 2).toFloat(), Black_paint)
                            canvas.drawText("a", (150.0 + a * cos(-3.0 * PI / 5)).toFloat(), (150.0 + a * sin(-3.0 * PI / 5)).toFloat() - 20, Black_paint)
                            canvas.drawText("a : côté", 300F, 50F, Black_paint)
                            canvas.drawText("r : rayon", 300F, 80F, Black_paint)
                            canvas.drawText("H : hauteur", 300F, 110F, Black_paint)
                            canvas.drawText("n : nambre de côtés ", 300F, 140F, Black_paint)
                            canvas.drawText(" H = √(r^2 - (a/2)^2)", 300F, 190F, Black_paint)
                            canvas.drawText(" n = π / arccos(H / r)", 300F, 240F, Black_paint)
                            canvas.drawText("Périmètre = a * n", 300F, 290F, Black_paint)
                            canvas.drawText("aire = ( (a x H) / 2 ) x n", 300F, 340F, Black_paint)
                            canvas.drawBitmap(bmp, 0F, 0F, null)
                            img_polygone.setImageBitmap(bmp)

                            img_polygone.invalidate()
                            method_number = position
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    TODO("Not yet implemented")
                }
            }
        }


        // Reads method_number at click time, so the branch run is whichever method was last
        // selected.
        button.setOnClickListener {
            // Only emptiness is checked here; text that does not parse becomes 0 through
            // toFloatOrNull and is rejected by the branch's greater-than-zero test.
            if (cote_val.text.isNotEmpty() && sidesNumber_val.text.isNotEmpty()) {
                // s is the side count, h the apothem (shadowing the field h) and a the side
                // length; every branch fills them for the shared perimeter and area step, and
                // worked marks that a branch passed its check.
                var s  = 0F
                var h  = 0F
                var a  = 0F
                var worked = false

                when (method_number) {
                            0 ->{
                                a = cote_val.text.toString().toFloatOrNull() ?: 0f
                                s = sidesNumber_val.text.toString().toFloatOrNull() ?: 0f

                                if ( a > 0 && s > 0) {
                                    // Example with a = 10 and s = 5: sin(36 degrees) is 0.5878, so
                                    // r = 10 / 1.1756 = 8.51, then H = 8.507 x 0.8090 = 6.88.
                                    val r = (a / (2 * sin(PI / s))).toFloat()
                                    set_result_text = " r = " + numberFormat((a).toDouble()) + " / (2 x sin( π / " + numberFormat((s).toDouble()) + ") ) \n = " + numberFormat((r).toDouble())
                                    // s.toInt() truncates a fractional count, so 5.9 enters the
                                    // cosine as 5.
                                    h = (r * cos(PI / (s.toInt()))).toFloat()
                                    set_result_text += "\n\n H = " + numberFormat((r).toDouble()) + " x cos ( π / " + numberFormat((s).toDouble()) + ") \n = " + numberFormat((h).toDouble())
                                    worked = true

                                } else {

                                    Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()
                                }

                            }
                            1 -> {
                                val r = cote_val.text.toString().toFloatOrNull() ?: 0f
                                s = sidesNumber_val.text.toString().toFloatOrNull() ?: 0f

                                if ( r > 0 && s > 0) {
                                    // Example with r = 10 and s = 6: H = 10 x cos(30 degrees) =
                                    // 8.66 and a = 2 x 10 x sin(30 degrees) = 10.00.
                                    h = (r * cos(PI / (s.toInt()))).toFloat()
                                    set_result_text =
                                        " H = " + numberFormat((r).toDouble()) + " x cos ( π / " + numberFormat(
                                            (s).toDouble()
                                        ) + ") \n = " + numberFormat((h).toDouble())
                                    a = (r * 2 * sin(PI / (s.toInt()))).toFloat()
                                    set_result_text += "\n\n a =  2 x " + numberFormat((r).toDouble()) + " x sin ( π / " + numberFormat(
                                        (s).toDouble()
                                    ) + ") \n = " + numberFormat((a).toDouble())
                                    worked = true
                                } else {

                                    Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()
                                }


                            }
                            2 -> {
                                h = cote_val.text.toString().toFloatOrNull() ?: 0f
                                s = sidesNumber_val.text.toString().toFloatOrNull() ?: 0f

                                if ( s > 0 && h > 0) {
                                    // Example with H = 5 and s = 4: r = 5 / cos(45 degrees) = 7.07
                                    // and a = 10.00, but the later check needs at least 5 sides,
                                    // so this input ends in the "mesures" toast.
                                    val r = (h / cos(PI / (s.toInt()))).toFloat()
                                    set_result_text = " r = " + numberFormat((h).toDouble()) + "/ cos ( π / " + numberFormat((s).toDouble()) + ") \n = " + numberFormat((r).toDouble())
                                    a = (2 * r * sin(PI / (s.toInt()))).toFloat()
                                    set_result_text += "\n\n a =  2 x " + numberFormat((r).toDouble()) + " x sin ( π / " + numberFormat((s).toDouble()) + ") \n = " + numberFormat((a).toDouble())
                                    worked = true
                                } else {

                                    Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()
                                }

                            }
                            3 -> {
                                a = cote_val.text.toString().toFloatOrNull() ?: 0f
                                // n is the radius r entered in the second field, as relabelled by
                                // the spinner, not a side count.
                                val n = sidesNumber_val.text.toString().toFloatOrNull() ?: 0f

                                if ( a > 0 && n > 0) {
                                    // Half the side and the apothem form a right triangle with
                                    // hypotenuse r, so H = √(r² - (a/2)²); with a = 10 and r =
                                    // 8.51 this gives 6.88.
                                    h = sqrt((n.toDouble()).pow(2.0) - ((a) / 2).toDouble().pow(2.0)).toFloat()
                                    set_result_text =
                                        " H = √(" + numberFormat((n).toDouble()) + "^2 - (" + numberFormat((a).toDouble()) + "/2)^2) \n = " + numberFormat((h).toDouble())
                                    // s = π / arccos(6.89 / 8.51) = π / 0.628 ≈ 5.0. The result is
                                    // rarely a whole number, so it is rounded here, before the
                                    // side-count check: a computed 4.998 counts as 5.
                                    s = Math.round(PI / kotlin.math.acos(h / n).toDouble()).toFloat()
                                    // s is already a whole number here, so rounding it again
                                    // leaves the shown count unchanged.
                                    set_result_text += "\n\n n = π / arccos ( " + numberFormat((h).toDouble()) + " / " + numberFormat((n).toDouble()) + ") \n = " + numberFormat(Math.round(s.toDouble()).toDouble())
                                    worked = true
                                } else {

                                    Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()

                                }

                            }

                        }
                // Rejects fewer than 5 sides. An impossible a and r in method 3 also lands here,
                // because its NaN count rounds to 0. worked is needed because method 0 assigns s
                // even when its values fail the check.
                if (s >= 5 && worked ) {
                    // For methods 0 to 2, s is the raw entry, so 5.4 passes the check and becomes
                    // 5 here for perimeter and area, while the formula text above shows 5.40.
                    val sides = Math.round(s.toDouble()).toFloat()

                    set_result_text += "\n\n " + "Périmètre = " + numberFormat((a).toDouble()) + " x " + numberFormat(sides.toDouble())

                    // With a = 10 and 5 sides the perimeter is 50.00.
                    set_result_text += "\n = " + numberFormat((a * sides).toDouble())
                    set_result_text += "\n\n " + "Aire = (" + numberFormat((a).toDouble()) + " x " + numberFormat((h).toDouble()) + ") / 2) x " + numberFormat(sides.toDouble())
                    // Area is half of side times apothem, times the side count: 10 x 6.882 / 2 x 5
                    // = 172.05 for the method 0 example.
                    set_result_text += "\n = " + numberFormat((a * h / 2 * sides).toDouble())

                    editor?.putString("resultat", set_result_text)
                    // apply() writes the in-memory preferences at once and saves to disk in the
                    // background, so a read on the next screen sees the new text.
                    editor?.apply()
                    // The result screen is reached through this navigation action on the
                    // fragment's own view.
                    Navigation.findNavController(v).navigate(R.id.action_pentagone_to_resultat)
                } else {
                    // Shown when the count is under 5 or no branch passed its check; in the second
                    // case the branch's own toast appears first.
                    Toast.makeText(activity, "Les mesures sont inonvenables", Toast.LENGTH_LONG).show()                }
            } else {

                //alert l'utilisation que les valeur match sont invalide
                Toast.makeText(activity, "valeur manquant", Toast.LENGTH_LONG).show()

            }
        }

        return v
    }

    /**
     * Always two decimals without grouping: 3.14159 gives "3.14" and 12345.678 gives "12345.68".
     * getInstance follows the device locale, so a comma decimal separator is turned into a point;
     * with grouping off, that separator is the only comma the text can hold.
     */
    fun numberFormat(n: Double) :String {
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = 2
        nf.isGroupingUsed = false
        nf.minimumFractionDigits = 2
        return  nf.format(n).replace(",",".")
    }

    /**
     * Builds a closed regular polygon path whose first vertex lies to the right of the centre; the
     * default centre (radius, radius) makes the shape touch the left and top edges.
     */
    fun drawPolygonPath(sides: Int, radius: Float, cx: Float = radius, cy: Float = radius
    ): Path {
        val path = Path()

        // cos(0) is 1 and sin(0) is 0, so the path starts at (cx + radius, cy).
        var startX: Float = cx + cos(0.0).toFloat() * radius
        var startY: Float = cy + sin(0.0).toFloat() * radius

        // Central angle between vertices in radians; for 5 sides it is 2π/5, 72 degrees.
        val angle = 2 * Math.PI / sides
        path.moveTo(startX, startY)

        // Adds the remaining sides - 1 vertices; close() then draws the last edge back to the
        // start, so a pentagon needs only four lineTo calls. With one side the loop is empty and
        // the path is a single point.
        for (i in 1 until sides) {
            val x = cx + (radius * cos(angle * i)).toFloat()
            val y = cy + (radius * sin(angle * i)).toFloat()
            path.lineTo(x, y)
        }
        path.close()
        return path
    }
}
