/*
 * Lets the user calculate a rhombus from its two diagonals and shows the result on another screen.
 * onCreateView builds the screen and draws a labelled rhombus with its formulas into a bitmap once
 * layout is done. The spinner listener sets method_number, and the button handler reads it to pick
 * a calculation. That handler builds set_result_text step by step, saves it in shared preferences
 * under "resultat" and then navigates to the result screen. The second and third spinner entries
 * open an upgrade dialog from proAppDialog instead of changing the method.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.app.AlertDialog
import android.content.Context.MODE_PRIVATE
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
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Holds the drawing and calculation state between the spinner, the deferred draw and the button,
 * which all run as callbacks after onCreateView returns.
 */
class Lozange : Fragment() {


    /**
     * Only spinner position 0 writes this, so picking entry 1 or 2 keeps the earlier value, which
     * is 0 unless changed elsewhere.
     */
    var method_number = 0
    var Blue_paint = Paint()
    var Black_paint = Paint()
    var Red_paint = Paint()
    /**
     * Set inside view.post, so it must not be read before that block has run.
     */
    lateinit var canvas: Canvas
    lateinit var bmp: Bitmap
    /**
     * Start at 1 and are replaced by the image view's measured size before the bitmap is made.
     */
    internal var w = 1
    internal var h = 1
    /**
     * The list order must match the positions handled in onItemSelected: 0 is diagonals, 1 is side
     * with angle A, 2 is side with angle B.
     */
    val method_text_array = arrayListOf(
        "Calculer via les diagonales",
        "Calculer via le coté et l'angle A",
        "Calculer via le coté et l'angle B"
    )
    /**
     * Grows by string concatenation during one button press; the diagonal branch resets it with
     * its first assignment before appending.
     */
    var set_result_text : String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_lozange, container, false)
        activity?.actionBar?.title =  "Lozange"
        // Same store and key that the result screen is expected to read; with no attached activity
        // both sp and spEdit are null and the saves are skipped.
        val sp: SharedPreferences? = activity?.getSharedPreferences(
            "geomatrie_facile", MODE_PRIVATE
        )
        val spEdit = sp?.edit()
        val img_lozange = view.findViewById<ImageView>(R.id.img_lozange)
        val cote_a_text = view.findViewById<TextView>(R.id.coté_text_lozange)
        val petit_diagonale_text = view.findViewById<TextView>(R.id.petit_diagonal_text_lozange)
        val coté_val = view.findViewById<EditText>(R.id.coté_val_lozange)
        // Both fields start at "0", so the emptiness check passes until the user clears a field,
        // and the range check then rejects the zeros.
        coté_val.setText("0")
        val petit_diagonal_val = view.findViewById<EditText>(R.id.petit_diagonal_val)
        petit_diagonal_val.setText("0")
        val btn_resultat = view.findViewById<Button>(R.id.btn_resultat_lozange)
        val methodes = view.findViewById<Spinner>(R.id.methods_lozange)
        methodes.adapter = activity?.let { ArrayAdapter<String>(it, android.R.layout.simple_spinner_item, method_text_array) }
        methodes.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos_item: Int, p3: Long) {
                when(pos_item){

                    0-> {
                        cote_a_text.text = "D ="
                        petit_diagonale_text.text = "d ="
                        method_number = pos_item
                    }
                    // Shows the upgrade dialog but does not change method_number or the labels.
                    1-> {
                        proAppDialog("Méthode 2 de calcule")

                    }
                    2-> {
                        proAppDialog("Méthode 3 de calcule")

                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

        }



        // Draw the rhombus and its formulas once the image view has its size
        view.post{
            // Bitmap.createBitmap needs a width and height above zero, which is why this runs
            // after layout has measured the image view.
            w = img_lozange.getWidth()
            h = img_lozange.getHeight()
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bmp)
            Blue_paint.color = Color.BLUE
            Blue_paint.textSize = 25f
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



            // The rhombus has corners (100,300), (200,100), (300,300) and (200,500); the blue
            // horizontal line is d, 200 px long, and the red vertical line is D, 400 px long.
            canvas.drawLine(100f,300f,300f,300f, Blue_paint)
            canvas.drawLine(200f,100f,200f,500f, Red_paint)
            canvas.drawLine(100f,300f,200f,100f, Black_paint)
            canvas.drawLine(100f,300f,200f,500f, Black_paint)
            canvas.drawLine(300f,300f,200f,100f, Black_paint)
            canvas.drawLine(300f,300f,200f,500f, Black_paint)
            canvas.drawText("a", 120F, 200F, Black_paint)
            canvas.drawText("A", 200F, 90F, Black_paint)
            canvas.drawText("B", 60F, 300F, Black_paint)
            canvas.drawText("D", 210F, 210F, Red_paint)
            canvas.drawText("d", 150F, 340F, Blue_paint)
            // The legend and formula texts start at x = 350, to the right of the figure, with a 30
            // px gap between lines.
            canvas.drawText("a : coté", 350F, 50F, Black_paint)
            canvas.drawText("d : petit diagonale", 350F, 80F, Black_paint)
            canvas.drawText("D : grand diagonale", 350F, 110F, Black_paint)
            canvas.drawText("Méthode 1", 350F, 160F, Red_paint)
            canvas.drawText("a = √( (d/2)^2 + (D/2)^2 )", 350F, 190F, Black_paint)
            canvas.drawText("Périmètre = a x 4", 350F, 220F, Black_paint)
            canvas.drawText("Aire = (d x D) / 2", 350F, 250F, Black_paint)
            canvas.drawText("Méthode 2", 350F, 300F, Red_paint)
            canvas.drawText(" D = 2 x a x cos(angleA / 2)", 350F, 330F, Black_paint)
            canvas.drawText(" d = 2 x a x sin(angleA / 2)", 350F, 360F, Black_paint)
            canvas.drawText("Méthode 3", 350F, 410F, Red_paint)
            canvas.drawText("angleA = 180 - angleB", 350F, 440F, Black_paint)
            canvas.drawText(" D = 2 x a x cos(angleA / 2)", 350F, 470F, Black_paint)
            canvas.drawText(" d = 2 x a x sin(angleA / 2)", 350F, 500F, Black_paint)
            canvas.drawBitmap(bmp, 0f, 0f, null)
            img_lozange.setImageBitmap(bmp)
            img_lozange.invalidate()
        }

        btn_resultat.setOnClickListener {
            // Only checks that the fields are not empty; text that does not parse as a number
            // becomes 0 below and fails the range check.
            if((petit_diagonal_val.text.isNotEmpty()) && (coté_val.text.isNotEmpty())){
                var values_ok = true
                var a = 0f
                var d = 0F
                var D =0F

                when(this.method_number){
                    0 ->{
                        d = petit_diagonal_val.text.toString().toFloatOrNull() ?: 0f
                        // The field named for the side holds the large diagonal D in this method,
                        // matching the "D =" label set for spinner position 0.
                        D = coté_val.text.toString().toFloatOrNull() ?: 0f
                        // Needs both diagonals positive and d strictly smaller than D; equal
                        // diagonals (a square) are rejected.
                        if (d < D && d > 0f && D > 0f ){
                            // The side is the hypotenuse of the half diagonals: d = 6, D = 8 gives
                            // a = √(16 + 9) = 5.
                            a =  sqrt( (D/2.0).pow(2.0) + (d/2.0).pow(2.0) ).toFloat()
                            set_result_text = "a = √( (" + numberFormat(D.toDouble()) + "/2)^2 + (" + numberFormat(d.toDouble()) + "/2)^2 )"
                            set_result_text = set_result_text + "\n = " + numberFormat(a.toDouble())
                            // Half of angle A sits next to half of D in the right triangle: 4 / 5
                            // = 0.8, arccos gives 0.6435 rad, 36.87°, so A = 73.74°.
                            val cos_angle_a_2 = (D/2.0)/ a
                            val angleA_2 = kotlin.math.acos(cos_angle_a_2).toFloat()
                            set_result_text = set_result_text + "\n\n cos (angle A / 2) = (" + numberFormat(D.toDouble()) + "/2) / " + numberFormat(a.toDouble())
                            set_result_text = set_result_text + "\n => angle A / 2 = arccos (" + numberFormat(cos_angle_a_2) + ")"
                            set_result_text = set_result_text + "\n Convertir l'angle en degrés :\n angle A / 2 = " + numberFormat(angleA_2.toDouble()) + " x 180° / π"
                            set_result_text = set_result_text + "\n angle A = " + numberFormat(Math.toDegrees(angleA_2.toDouble()).toFloat().toDouble()) + "° x 2"
                            set_result_text = set_result_text + "\n = " + numberFormat((Math.toDegrees(angleA_2.toDouble()).toFloat() * 2).toDouble()) + "°"
                            // Likewise with half of d: 3 / 5 = 0.6 gives 53.13°, so B = 106.26°,
                            // and A + B = 180°.
                            val cos_angle_B_2 = (d/2.0)/ a
                            val angleB_2 = kotlin.math.acos(cos_angle_B_2).toFloat()
                            set_result_text = set_result_text + "\n\n cos (angle B / 2) = (" + numberFormat(d.toDouble()) + "/2) / " + numberFormat(a.toDouble())
                            set_result_text = set_result_text + "\n => angle B / 2 = arccos (" + numberFormat(cos_angle_B_2) + ")"
                            set_result_text = set_result_text + "\n Convertir l'angle en degrés :\n angle B / 2 = " + numberFormat(angleB_2.toDouble()) + " x 180° / π"
                            set_result_text = set_result_text + "\n angle B = " + numberFormat(Math.toDegrees(angleB_2.toDouble()).toFloat().toDouble()) + "° x 2"
                            set_result_text = set_result_text + "\n = " + numberFormat((Math.toDegrees(angleB_2.toDouble()).toFloat() * 2).toDouble()) + "°"



                        }else{
                            values_ok = false
                            Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()
                        }
                    }
                    else -> {
                        // Reached only when method_number is not 0, with no message to the user.
                        values_ok = false

                    }

                }

               // values_ok is false when the values fail the check or the method is not 0, so
               // nothing is stored and no navigation happens.
               if (values_ok) {

                   // With a = 5 the perimeter is 5 x 4 = 20.00, and the area with d = 6, D = 8 is
                   // 48 / 2 = 24.00.
                   val perimeter = " Périmètre = " + numberFormat(a.toDouble()) + " x 4" + "\n = " + numberFormat(4 * a.toDouble())
                   set_result_text = set_result_text + "\n\n" + " $perimeter"
                   val sarface = " Aire = (" + numberFormat(d.toDouble()) + " x " + numberFormat(D.toDouble()) + ") / 2 \n = " + numberFormat((d * D) / 2.toDouble())
                   set_result_text = set_result_text + "\n\n" + " $sarface"
                   // apply() writes the text asynchronously, and navigation follows right after
                   // it.
                   spEdit?.putString("resultat", set_result_text)
                   spEdit?.apply()
                   Navigation.findNavController(view).navigate(R.id.action_lozange_to_resultat)
               }






            }else{
                Toast.makeText(activity, "valeur manquant", Toast.LENGTH_LONG).show()

            }


        }

        return view
    }
    /**
     * Always prints exactly two decimals with no grouping, for example 5 becomes "5.00", and a
     * comma used as the decimal separator by the locale is replaced by a dot.
     */
    fun numberFormat(d: Double): String {
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = 2
        nf.isGroupingUsed = false
        nf.minimumFractionDigits = 2
        return nf.format(d).replace(",", ".");
    }
    /**
     * Builds a dialog from the first_use_dialog layout with custom texts, showing str as the
     * title.
     */
    fun proAppDialog(str : String){
        val alerDialog = AlertDialog.Builder(activity)
            .create()
        val view = LayoutInflater.from(activity).inflate(R.layout.first_use_dialog, null)
        view.findViewById<TextView>(R.id.first_use_title).text = str
        val install = view.findViewById<Button>(R.id.first_use_button)
        install.text = "Installer"
        val annuler = view.findViewById<Button>(R.id.first_use_button_exit)
        annuler.text = "Non, Merci"
        val info_text = view.findViewById<TextView>(R.id.first_use_paragraphe)
        info_text.text = "Installer la version Pro pour bénéficier de ce service"
        // Opens the store page of the other app with ACTION_VIEW, then closes the dialog.
        install.setOnClickListener{
            val intent_pro_app =     Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obtario.geometriefacile"))
            startActivity(intent_pro_app)
            alerDialog.dismiss()
            alerDialog.cancel()
        }
        annuler.setOnClickListener {
            alerDialog.dismiss()
            alerDialog.cancel()
        }
        alerDialog.setView(view)
        alerDialog.show()
    }


}
