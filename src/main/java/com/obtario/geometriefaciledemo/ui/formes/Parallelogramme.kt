/*
 * Calculates a parallelogram's missing side or height, perimeter and area by one of two
 * spinner-selected methods, and shows a labelled diagram with the formulas. The spinner listener
 * relabels the three input fields and records the chosen method in method_number, which the button
 * handler reads later. Once the image is laid out, a bitmap is drawn and attached to it. On a
 * click, the handler checks the inputs and builds the step-by-step text in set_result_text. It
 * then saves that text under "resultat" in shared preferences before navigating to the result
 * screen.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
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

import kotlin.math.sin

class Parallelogramme : Fragment() {
    /**
     * Assigned only inside the root.post block, so nothing may read it before layout has run.
     */
    lateinit var bmp: Bitmap
    lateinit var canvas: Canvas
    /**
     * Written by the spinner listener and read by the click handler; it starts at 0, so method 1
     * applies until another item is picked.
     */
    var method_number: Int = 0

    var Blue_paint: Paint = Paint()
    var Black_paint: Paint = Paint()
    var Red_paint: Paint = Paint()

    /**
     * Start at 1 and are replaced by the ImageView's real size once the deferred drawing block
     * runs.
     */
    internal var w = 1
    internal var h = 1

    val method_text_array: ArrayList<String> = arrayListOf<String>("Calculer via la hauteur, le coté et l'angle A",
                                                                  "Calculer via les deux cotés et l'angle A")

    var set_result_text: String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_parallelogramme, container, false)

        this.activity?.actionBar?.title = "Parallélogramme"
        // The result is stored in this file so the result screen can read it after navigation; the
        // editor is null if the fragment has no activity.
        val saved = activity?.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
        val prefs = saved?.edit()

        val img_parallelogramme = root.findViewById<ImageView>(R.id.img_parallelogramme)

        val longeur_text = root.findViewById<TextView>(R.id.longeur_text_parallelogramme)
        val largeur_text = root.findViewById<TextView>(R.id.largeur_text_parallelogramme)
        val hauteur_text = root.findViewById<TextView>(R.id.hauteur_text_parallelogramme)

        val longeur_val = root.findViewById<EditText>(R.id.longeur_val_parallelogramme)
            // Fields start at "0" so the empty check passes; untouched zeros then fail the value
            // checks below.
            longeur_val.setText("0")
        val largeur_val = root.findViewById<EditText>(R.id.largeur_val_parallelogramme)
            largeur_val.setText("0")
        val hauteur_val = root.findViewById<EditText>(R.id.hauteur_val_parallelogramme)
            hauteur_val.setText("0")

        val btn = root.findViewById<Button>(R.id.btn_resultat_parallelogramme)
        val spinner = root.findViewById<Spinner>(R.id.methods_parallelogramme)

        spinner.adapter = this.activity?.let {
            ArrayAdapter(
                it,
                android.R.layout.simple_spinner_item,
                method_text_array
            )
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The same three EditTexts hold different quantities per method: in method 0
                // largeur_val holds the angle, and in method 1 hauteur_val holds it.
                when (position) {
                    0 -> {
                        longeur_text.setText("b = ")
                        largeur_text.setText("angle A = ")
                        hauteur_text.setText("H = ")
                        method_number = position
                    }

                    1 -> {
                        longeur_text.setText("b =")
                        largeur_text.setText("a =")
                        hauteur_text.setText("angle A =")
                        method_number = position
                    }
                }
            }

        }

        //canvas part

        root.post {
            // Runs after layout so the ImageView reports its real width and height, which size the
            // bitmap.
            w = img_parallelogramme.width
            h = img_parallelogramme.height

            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            canvas = Canvas(bmp)

            Blue_paint.setColor(Color.BLUE)
            Blue_paint.setTextSize(25.0f)
            Blue_paint.setStrokeWidth(2.0f)
            Blue_paint.setAntiAlias(true)

            Black_paint.setColor(Color.BLACK)
            Black_paint.setTextSize(25.0f)
            Black_paint.setStrokeWidth(2.0f)
            Black_paint.setAntiAlias(true)

            Red_paint.setColor(Color.RED)
            Red_paint.setTextSize(25.0f)
            Red_paint.setStrokeWidth(2.0f)
            Red_paint.setAntiAlias(true)

            // The outline joins (100,100), (300,100), (250,300) and (50,300), and a vertical line
            // from (100,100) down to y 300 marks the height H.
            canvas.drawLine(100F,100F,300F,100F,Black_paint)

            canvas.drawLine(100F,100F,50F,300F,Black_paint)
            canvas.drawLine(50F,300F,250F,300F,Black_paint)
            canvas.drawLine(250F,300F,300F,100F,Black_paint)

            //hauteur
            canvas.drawLine(100F,100F,100F,300F,Black_paint)

            //tekst
            canvas.drawText("b",200F,90F,Black_paint)
            canvas.drawText("a",50F,200F,Black_paint)
            canvas.drawText("H",110F,200F,Blue_paint)
            canvas.drawText("A",100F,90F,Black_paint)
            canvas.drawText("B",30F,300F,Black_paint)

            //resultat explication text
            canvas.drawText("a : petit coté",350F,50F,Black_paint)
            canvas.drawText("b : grand coté",350F,80F,Black_paint)
            canvas.drawText("H : Hauteur",350F,110F,Black_paint)

            // The legend repeats the formulas the click handler applies, so both must change
            // together.
            canvas.drawText("Méthode 1",350F,160F,Red_paint)
            canvas.drawText("angleB = 180 - angleA ",350F,190F,Black_paint)
            canvas.drawText("a = H / sin(angleB)",350F,220F,Black_paint)
            canvas.drawText("Périmètre = (a + b) x 2",350F,250F,Black_paint)
            canvas.drawText("Aire = H x b",350F,280F,Black_paint)

            canvas.drawText("Méthode 2",350F,330F,Red_paint)
            canvas.drawText("angleB = 180 - angleA ",350F,360F,Black_paint)
            canvas.drawText("H = a x sin(angleB)",350F,390F,Black_paint)
            canvas.drawText("Périmètre = (a + b) x 2",350F,420F,Black_paint)
            canvas.drawText("Aire = H x b",350F,450F,Black_paint)


            canvas.drawBitmap(bmp, 0F, 0F, null)

            img_parallelogramme.setImageBitmap(bmp)
            img_parallelogramme.invalidate()
        }
        //canvas part

        btn.setOnClickListener() {
            // Only emptiness is checked here; text that is not a number becomes 0 below and fails
            // the range checks instead.
            if (!longeur_val.text.isNullOrEmpty() &&
                !hauteur_val.text.isNullOrEmpty() &&
                !largeur_val.text.isNullOrEmpty()
            ) {
                var a = 0F
                var b = 0F
                var H = 0F

                // Each branch both fills a, b and H and yields whether the inputs were valid,
                // which gates the perimeter and area step.
                val DataIsCorrect = when (method_number) {
                    0 -> {
                        b = longeur_val.text.toString().toFloatOrNull() ?: 0f
                        H = hauteur_val.text.toString().toFloatOrNull() ?: 0f
                        val B = largeur_val.text.toString().toFloatOrNull() ?: 0f

                        // Keeping the angle strictly between 90 and 180 makes 180 - B an acute
                        // angle with a positive sine, so the division below stays finite.
                        if (B > 90F && B < 180F && b > 0 && H > 0) {

                            this.set_result_text = " angle B "
                            set_result_text += " = 180° - " + numberFormat(B.toDouble()) + "°\n = " + numberFormat((180 - B).toDouble()) + "°"

                            // Example: b = 10, H = 4, angle 150 gives 180 - 150 = 30, sin 30 =
                            // 0.5, so a = 4 / 0.5 = 8.
                            a = H / sin(Math.toRadians((180 - B).toDouble())).toFloat()
                            set_result_text += "\n\n a = " + numberFormat(H.toDouble()) + " / sin(" + numberFormat((180 - B).toDouble()) + ")" + "\n = " + numberFormat(a.toDouble())
                            true
                        } else {
                            Toast.makeText(
                                this.activity,
                                "Vérifiez les valeurs",
                                Toast.LENGTH_LONG
                            ).show()
                            false
                        }
                    }

                    1 -> {
                        // In this method the angle comes from the field labelled by hauteur_text,
                        // and H is computed rather than entered.
                        a = largeur_val.text.toString().toFloatOrNull() ?: 0f
                        b = longeur_val.text.toString().toFloatOrNull() ?: 0f
                        val B = hauteur_val.text.toString().toFloatOrNull() ?: 0f

                        if (B > 90F && B < 180F && b > 0 && a > 0) {

                            this.set_result_text = " angle B "
                            set_result_text += " = 180° - " + numberFormat(B.toDouble()) + "°\n = " + numberFormat((180 - B).toDouble()) + "°"

                            // Example: a = 6, angle 120 gives 60°, sin 60 ≈ 0.866, so H ≈ 5.196,
                            // shown as "5.20".
                            H = a * sin(Math.toRadians((180 - B).toDouble())).toFloat()
                            set_result_text += "\n\n H = " + numberFormat(a.toDouble()) + " x sin(" + numberFormat((180 - B).toDouble()) + ")" + "\n = " + numberFormat(H.toDouble())
                            true
                        } else {
                            Toast.makeText(
                                this.activity,
                                "Vérifiez les valeurs",
                                Toast.LENGTH_LONG
                            ).show()
                            false
                        }
                    }

                    else -> {
                        false
                    }
                }

                // Bad data gets no toast here: the method's branch has already shown it.
                if (DataIsCorrect) {
                    // Both methods end with a, b and H set, so this shared step works for either;
                    // with a = 8 and b = 10 the perimeter is (8 + 10) x 2 = 36.00.
                    set_result_text += "\n\n " + "Périmètre = (" + numberFormat(a.toDouble()) + " + " + numberFormat(b.toDouble()) + ") x 2"
                    set_result_text += "\n = " + numberFormat(((a+b) * 2).toDouble())

                    // With H = 4 and b = 10 the area is 40.00; it uses the unrounded H, not the
                    // two-decimal text.
                    set_result_text += "\n\n " + "Aire = " + numberFormat(H.toDouble()) + " x " + numberFormat(b.toDouble())
                    set_result_text += "\n = " + numberFormat((H * b).toDouble())

                    // apply() writes asynchronously, but the in-memory preferences are updated at
                    // once, so the next screen can read the value right away.
                    prefs?.putString("resultat", set_result_text)
                    prefs?.apply()

                    // Navigation happens only after valid input, so the result screen never
                    // receives a partial text.
                    Navigation.findNavController(root).navigate(R.id.action_parallelogramme_to_resultat)
                }


            } else {
                // Reached when any of the three fields has been cleared.
                Toast.makeText(
                    this.activity,
                    "valeur manquant",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        return root
    }

    /**
     * Formats with exactly two decimals and no grouping in the default locale, then turns a comma
     * decimal separator into a dot, so 8.0 becomes "8.00" even in a French locale.
     */
    fun numberFormat(x: Double): String {

        return NumberFormat.getInstance().run {
            maximumFractionDigits = 2
            isGroupingUsed = false
            minimumFractionDigits = 2
            format(x)
        }.replace(",", ".")
    }
}
