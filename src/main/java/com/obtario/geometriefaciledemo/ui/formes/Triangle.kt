/*
 * Builds a triangle screen where the user enters three side lengths, sees a diagram with its
 * formulas drawn into a bitmap, and gets a step-by-step solution for the angles, heights,
 * perimeter and area. onCreateView inflates the layout, then moves all drawing and listener setup
 * into a posted runnable, so the image view already has its measured size when the bitmap and
 * canvas fields are created. The spinner listener redraws the diagram for the first method and
 * opens an upgrade dialog through proAppDialog for the others. The button listener checks the
 * sides, builds the text with numberFormat, stores it in shared preferences under "resultat" and
 * navigates to the result destination.
 */
package com.obtario.geometriefaciledemo.ui.formes

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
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
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Its fields hold the drawing state (bitmap, canvas, paints) and the chosen method, which the
 * posted setup and both listeners share.
 */
class Triangle : Fragment() {
    /**
     * Read by the button listener to pick which calculation builds the result text.
     */
    var method_number = 0
    /**
     * Spinner labels. The position of an item in this list is the position passed to
     * onItemSelected.
     */
    val method_text_array = arrayListOf("La longueur des trois côtés est connue","Deux côtés et l'angle inséré sont connus",
        "Deux angles et le côté adjacent sont connus")
    /**
     * Both are created in the posted runnable, and touching either before that throws. That is why
     * both listeners are registered inside the same runnable.
     */
    lateinit var bmp: Bitmap
    lateinit var canvas: Canvas
    /**
     * Set up in the posted runnable: blue strokes the sides, red draws the height Hc and the
     * method heading, and black draws the labels and formulas.
     */
    var Blue_paint = Paint()
    var Black_paint = Paint()
    var Red_paint = Paint()
    /**
     * Placeholder sizes, replaced by the image view's measured width and height once layout is
     * done.
     */
    internal var w = 1
    internal  var h  = 1
    /**
     * Cleared and rebuilt on each accepted click, then written to shared preferences as the
     * result.
     */
    var set_result_text = ""

    /**
     * Returns the inflated view at once. The bitmap and listeners come later from root.post, so
     * the button has no click listener until that runnable has run.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_triangle, container, false)
        activity?.actionBar?.title = "Triangle"
        //-----------------------------------------------------------------------
        val sharedPref = activity?.getSharedPreferences(
            "geomatrie_facile", Context.MODE_PRIVATE)
        // Null when the fragment has no activity. The editor?. calls at the end then store
        // nothing.
        val editor: SharedPreferences.Editor? = sharedPref?.edit() //variable pour utiliser shared preference
        //-----------------------------------------------------------------------
        //  éléments intéractifs
        val methods_list = root.findViewById<Spinner>(R.id.methods)
        val img_triangle = root.findViewById<ImageView>(R.id.img_triangle)
        val cote_a_text = root.findViewById<TextView>(R.id.cote_a_text)
        val cote_b_text = root.findViewById<TextView>(R.id.cote_b_text)
        val cote_c_text = root.findViewById<TextView>(R.id.cote_c_text)
        val cote_a = root.findViewById<EditText>(R.id.cote_a)
            cote_a.setText("0")
        val cote_b = root.findViewById<EditText>(R.id.cote_b)
            cote_b.setText("0")
        val cote_c = root.findViewById<EditText>(R.id.cote_c)
            cote_c.setText("0")
        val btn_resultat = root.findViewById<Button>(R.id.btn_resultat)
        //----------------------------- spiner --------------------------
        methods_list.adapter =
            activity?.let { ArrayAdapter(it, android.R.layout.simple_spinner_item, method_text_array) }
        //-------------- Bitmap image accep ------------------------------
        // on attends la fin d'affichage de tout les eles der L'interface
        root.post(Runnable{
            // Read inside the posted runnable because the view reports 0 before layout, and
            // createBitmap needs both sizes above zero.
            w = img_triangle.width
            h = img_triangle.height
            bmp = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888) // puis charger le bitmap
            canvas = Canvas(bmp)
            Blue_paint.color = Color.BLUE
            Blue_paint.style = Paint.Style.STROKE
            Blue_paint.strokeWidth = 2F
            Blue_paint.isAntiAlias = true
            Black_paint.color = Color.BLACK
            Black_paint.textSize = 25F
            Black_paint.strokeWidth = 2F
            Black_paint.isAntiAlias = true
            Red_paint.color = Color.RED
            Red_paint.textSize = 25F
            Red_paint.strokeWidth = 2F
            Red_paint.isAntiAlias = true
            //---------------- gerate paint -----------------
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Every coordinate is a fixed pixel position, independent of w and h. The corners are
            // (50,250), (250,250) and (150,50), and the red line drops from the apex straight down
            // to (150,250) as the height Hc.
            canvas.drawLine(50F,250F,250F,250F,Blue_paint)
            canvas.drawLine(50F,250F,150F,50F,Blue_paint)
            canvas.drawLine(250F,250F,150F,50F,Blue_paint)
            canvas.drawLine(150F,50F,150F,250F,Red_paint)
            canvas.drawText("a",80F,150F,Black_paint)
            canvas.drawText("b",210F,150F,Black_paint)
            canvas.drawText("c",150F,290F,Black_paint)

            canvas.drawText("Hc",120F,170F,Red_paint)
            canvas.drawText("a, b, c : les côtés",300F,50F,Black_paint)
            canvas.drawText("Ha, Hb, Hc  : les hauteurs",300F,110F,Black_paint)
            canvas.drawText("Methode 1",300F,160F,Red_paint)

            canvas.drawText("Périmètre = a + b + c",300F,190F,Black_paint)
            canvas.drawText("sp = Périmètre / 2",300F,220F,Black_paint)
            canvas.drawText("Aire = √(sp (sp -a) (sp - b) (sp - c))",300F,250F,Black_paint)

            // These formula lines are only text on the diagram. The numbers are computed
            // separately by the button listener.
            canvas.drawText("Xa = (a^2 + c^2 - b^2) / (2 x a)",300F,300F,Black_paint)
            canvas.drawText("Ha = √(c^2 - Xa^2)",300F,330F,Black_paint)
            canvas.drawText("Xb = (a^2 + b^2 - c^2) / (2 x b)",300F,360F,Black_paint)
            canvas.drawText("Hb = √(a^2 - Xb^2)",300F,390F,Black_paint)
            canvas.drawText("Xc = (a^2 + c^2 - b^2) / (2 x c)",300F,420F,Black_paint)
            canvas.drawText("Hc = √(a^2 - Xc^2)",300F,450F,Black_paint)

            canvas.drawText("cos(A) = (b^2 + c^2 - a^2) / (2 x c x b)",50F,500F,Black_paint)
            canvas.drawText("cos(B) = (a^2 + c^2 - b^2) / (2 x c x a)",50F,530F,Black_paint)
            canvas.drawText("cos(C) = (a^2 + b^2 - c^2) / (2 x b x a)",50F,560F,Black_paint)

            canvas.drawText("B",50F,290F,Black_paint)
            canvas.drawText("C",150F,40F,Black_paint)
            canvas.drawText("A",250F,290F,Black_paint)
            canvas.drawText("A, B, C : les angle",300F,80F,Black_paint)
            canvas.drawBitmap(bmp, 0F,0F,null) // mettre le bitmap sur le canvas
            // Giving bmp to the view means later drawing on canvas shows up once the view is
            // invalidated, as case 0 below does.
            img_triangle.setImageBitmap(bmp)
            img_triangle.invalidate()

            //---------------------------------------------------------------
            methods_list.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                // The position follows the order of method_text_array. Only position 0 stores
                // method_number; positions 1 and 2 show the dialog and leave it unchanged. So
                // method_number is only ever 0, and the button always runs the first calculation.
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                    // Case 0 clears the bitmap and repeats exactly the drawing done at setup, so
                    // any change to the diagram has to be made in both places.
                    when(position) {
                        0 -> {  cote_a_text.text = "a ="
                                cote_b_text.text = "b ="
                                cote_c_text.text = "c ="
                                // CLEAR mode wipes every pixel to transparent, so nothing from an
                                // earlier drawing survives the redraw.
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                canvas.drawLine(50F, 250F, 250F, 250F, Blue_paint)
                                canvas.drawLine(50F, 250F, 150F, 50F, Blue_paint)
                                canvas.drawLine(250F, 250F, 150F, 50F, Blue_paint)
                                canvas.drawLine(150F, 50F, 150F, 250F, Red_paint)
                                canvas.drawText("a", 80F, 150F, Black_paint)
                                canvas.drawText("b", 210F, 150F, Black_paint)
                                canvas.drawText("c", 150F, 290F, Black_paint)
                                canvas.drawText("Hc", 120F, 170F, Red_paint)
                                canvas.drawText("a, b, c : les côtés", 300F, 50F, Black_paint)
                                canvas.drawText("Ha, Hb, Hc  : les hauteurs", 300F, 110F, Black_paint)
                                canvas.drawText("Methode 1", 300F, 160F, Red_paint)
                                canvas.drawText("Périmètre = a + b + c", 300F, 190F, Black_paint)
                                canvas.drawText("sp = Périmètre / 2", 300F, 220F, Black_paint)
                                canvas.drawText("Aire = √(sp (sp -a) (sp - b) (sp - c))", 300F, 250F, Black_paint)
                                canvas.drawText("Xa = (a^2 + c^2 - b^2) / (2 x a)", 300F, 300F, Black_paint)
                                canvas.drawText("Ha = √(c^2 - Xa^2)", 300F, 330F, Black_paint)
                                canvas.drawText("Xb = (a^2 + b^2 - c^2) / (2 x b)", 300F, 360F, Black_paint)
                                canvas.drawText("Hb = √(a^2 - Xb^2)", 300F, 390F, Black_paint)
                                canvas.drawText("Xc = (a^2 + c^2 - b^2) / (2 x c)", 300F, 420F, Black_paint)
                                canvas.drawText("Hc = √(a^2 - Xc^2)", 300F, 450F, Black_paint)
                                canvas.drawText("cos(A) = (b^2 + c^2 - a^2) / (2 x c x b)", 50F, 500F, Black_paint)
                                canvas.drawText("cos(B) = (a^2 + c^2 - b^2) / (2 x c x a)", 50F, 530F, Black_paint)
                                canvas.drawText("cos(C) = (a^2 + b^2 - c^2) / (2 x b x a)", 50F, 560F, Black_paint)
                                canvas.drawText("B", 50F, 290F, Black_paint)
                                canvas.drawText("C", 150F, 40F, Black_paint)
                                canvas.drawText("A", 250F, 290F, Black_paint)
                                canvas.drawText("A, B, C : les angle", 300F, 80F, Black_paint)
                                canvas.drawBitmap(bmp, 0F, 0F, null)
                                img_triangle.setImageBitmap(bmp)
                                img_triangle.invalidate()
                                method_number = position
                       }
                        // Positions 1 and 2 only open the upgrade dialog. The labels, fields and
                        // diagram stay as they were.
                        1 -> { proAppDialog("Méthode 2 de calcule")
                        }
                        2 -> { proAppDialog("Méthode 3 de calcule")
                        }
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    TODO("Not yet implemented")
                }


            }
            btn_resultat.setOnClickListener {
                if(cote_a.text.isNotEmpty() && cote_b.text.isNotEmpty() && cote_c.text.isNotEmpty() ){
                    // The sides are read only at click time, so edits made after a calculation are
                    // picked up on the next click.
                    var a = cote_a.text.toString().toDoubleOrNull() ?: 0.0
                    var b = cote_b.text.toString().toDoubleOrNull() ?: 0.0
                    var c = cote_c.text.toString().toDoubleOrNull() ?: 0.0
                    set_result_text = ""
                    // The fields start as "0" and blank fields are rejected above, so untouched
                    // input reaches this test and gets the "Vérifiez les valeurs" toast, as do
                    // sides where one is as long as the other two together.
                    if ((a > 0.0) && (b > 0.0) && (c > 0.0) && a < b + c && b < a + c && c < a + b) {
                        // tester la méthode utilsée et afficher le resultat
                        if (method_number == 0) {
                            // The strict triangle inequality keeps each cosine strictly between -1
                            // and 1 in exact arithmetic, so acos returns an angle between 0 and π.
                            // With a=3, b=4, c=5: cosA = (16+25-9)/40 = 0.8, A ≈ 0.64 rad ≈
                            // 36.87°.
                            set_result_text = " Les angles :"
                            set_result_text += "\n cos(A) = (${numberFormat(b)}^2 + ${numberFormat(c)}^2 - ${numberFormat(a)}^2) / (2 x ${numberFormat(b)} x ${numberFormat(c)})"
                            // Law of cosines. The shown step and the computed value use the same
                            // operands, so a change to one must be made in the other as well.
                            var cosA = (b.pow(2.0) + c.pow(2.0) - a.pow(2.0)) / (2 * b * c)
                            set_result_text +="\n A = arccos(${numberFormat(cosA)})"
                            var rad_angle = acos(cosA)
                            set_result_text += "\n Convertir l'angle en degrés :\n A = ${numberFormat(rad_angle)} x 180° / π"
                            var deg_angle = Math.toDegrees(rad_angle)
                            set_result_text += "\n A = ${numberFormat(deg_angle)}°"
                            // deuxieme angle
                            set_result_text += "\n\n cos(B) = (${numberFormat(a)}^2 + ${numberFormat(c)}^2 - ${numberFormat(b)}^2) / (2 x ${numberFormat(a)} x ${numberFormat(c)})"
                            // Same pattern for B. With 3, 4, 5: cosB = (9+25-16)/30 = 0.6, so B ≈
                            // 53.13°.
                            var cosB = (a.pow(2.0) + c.pow(2.0) - b.pow(2.0)) / (2 * a * c)
                            set_result_text +="\n B = arccos(${numberFormat(cosB)})"
                            var rad_angleB = acos(cosB)
                            set_result_text += "\n Convertir l'angle en degrés :\n B = ${numberFormat(rad_angleB)} x 180° / π"
                            var deg_angleB = Math.toDegrees(rad_angleB)
                            set_result_text += "\n B = ${numberFormat(deg_angleB)}°"

                            //troisieme angle
                            set_result_text += "\n\n cos(C) = (${numberFormat(b)}^2 + ${numberFormat(a)}^2 - ${numberFormat(c)}^2) / (2 x ${numberFormat(b)} x ${numberFormat(a)})"
                            // With 3, 4, 5: cosC = (16+9-25)/24 = 0, so C = 90°. The three angles
                            // add up to 180° apart from rounding, which the closing line points
                            // out.
                            var cosC = (b.pow(2.0) + a.pow(2.0) - c.pow(2.0)) / (2 * b * a)
                            set_result_text +="\n C = arccos(${numberFormat(cosC)})"
                            var rad_angleC = acos(cosC)
                            set_result_text += "\n Convertir l'angle en degrés :\n C = ${numberFormat(rad_angleC)} x 180° / π"
                            var deg_angleC = Math.toDegrees(rad_angleC)
                            set_result_text += "\n C = ${numberFormat(deg_angleC)}°"
                            set_result_text += "\n\n Ou on peut calculer l'angle C : \n C = 180° - A - B"
                            //----------------------------- La hauteurs ------------------------------------------------------------------------------------
                            set_result_text += "\n\n Les hauteurs :"
                            set_result_text += "\n Xa = (${numberFormat(a)}^2 + ${numberFormat(c)}^2 - ${numberFormat(b)}^2) / (2 x ${numberFormat(a)})"
                            // Xa is the projection of side c onto side a, and Ha then follows by
                            // Pythagoras. With 3, 4, 5: Xa = (9-16+25)/6 = 3 and Ha = √(25-9) = 4.
                            var x_a = (a.pow(2.0) - b.pow(2.0) + c.pow(2.0)) / (2 * a)
                            set_result_text += "\n Ha = √( ${numberFormat(c)}^2 - ${numberFormat(x_a)}^2)"
                                var Ha = sqrt(c.pow(2.0) - x_a.pow(2.0))
                                set_result_text += "\n Ha = ${numberFormat(Ha)}"
                            //--------------------------------
                            set_result_text += "\n Xb = (${numberFormat(a)}^2 + ${numberFormat(b)}^2 - ${numberFormat(c)}^2) / (2 x ${numberFormat(b)})"
                            // Xb projects side a onto side b. With 3, 4, 5: Xb = (9-25+16)/8 = 0
                            // and Hb = √(9-0) = 3.
                            var x_b = (a.pow(2.0) - c.pow(2.0) + b.pow(2.0)) / (2 * b)
                            set_result_text += "\n Hb = √( ${numberFormat(a)}^2 - ${numberFormat(x_b)}^2)"
                            var Hb = sqrt(a.pow(2.0) - x_b.pow(2.0))
                            set_result_text += "\n Hb = ${numberFormat(Hb)}"
                            //--------------------------------
                            set_result_text += "\n Xc = (${numberFormat(a)}^2 + ${numberFormat(c)}^2 - ${numberFormat(b)}^2) / (2 x ${numberFormat(c)})"
                            // Xc projects side a onto side c. With 3, 4, 5: Xc = 18/10 = 1.8 and
                            // Hc = √(9-3.24) = 2.4.
                            var x_c = (a.pow(2.0) - b.pow(2.0) + c.pow(2.0)) / (2 * c)
                            set_result_text += "\n Hc = √( ${numberFormat(a)}^2 - ${numberFormat(x_c)}^2)"
                            var Hc = sqrt(a.pow(2.0) - x_c.pow(2.0))
                            set_result_text += "\n Hc = ${numberFormat(Hc)}"
                            //------------------------------ calcul de primetre et aire ----------------------------------------------------------------------------
                            set_result_text += "\n\n Périmètre et Aire :"
                            var periometr = a + b + c
                            set_result_text += "\n\n Périmètre = ${numberFormat(a)} + ${numberFormat(b)} + ${numberFormat(c)}\n = ${numberFormat(periometr)}"
                            // Heron's formula. sp is half the perimeter, and the strict
                            // inequalities make every factor sp - side positive. With 3, 4, 5:
                            // perimeter 12, sp = 6, Aire = √(6·3·2·1) = 6.
                            var sp = periometr / 2
                            set_result_text += "\n\n sp = ${numberFormat(periometr)} / 2"
                            var aria = sqrt(sp * (sp - a) * (sp - b) * (sp - c))
                            set_result_text += "\n Aire = ${numberFormat(sp)} x (${numberFormat(sp)}-${numberFormat(a)}) x (${numberFormat(sp)}-${numberFormat(b)}) x (${numberFormat(sp)}-${numberFormat(c)})\n = ${numberFormat(aria)}"
                        }
                        //----------------------------------------  fin de teste de methode----------------------------------------------
                            editor?.putString("resultat", set_result_text)
                            // apply updates the in-memory preferences at once and writes them to
                            // disk in the background, so the string is already stored before the
                            // navigation call below.
                            editor?.apply()
                            // Uses the action id from the navigation graph, which is only reached
                            // after the sides pass the check.
                            Navigation.findNavController(root).navigate(R.id.action_triangle2_to_resultat)

                    } else {
                        // Reached for zero, negative or non-numeric sides, and for sides where one
                        // is at least as long as the other two together, for example 1, 2, 3.
                        Toast.makeText(activity, "Vérifiez les valeurs", Toast.LENGTH_LONG).show()
                    }
                }else{
                    Toast.makeText(activity, "valeur manquant", Toast.LENGTH_LONG).show()
                }
            }
       })

        //-----------------------------------------------------------------------
        return root
    }

    /**
     * Formats with exactly two decimals and no grouping in the default locale, then turns a
     * decimal comma into a dot, so a French locale shows 36.87 rather than 36,87. An input of 0.0
     * gives "0.00".
     */
    fun numberFormat(d : Double) : String{
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = 2
        nf.isGroupingUsed = false
        nf.minimumFractionDigits = 2
        return nf.format(d).replace(",", ".")
    }
    /**
     * Shows an upgrade dialog titled str from the first_use_dialog layout. The install button
     * opens the store page with an ACTION_VIEW intent, and both buttons close the dialog.
     */
    fun proAppDialog(str : String){
        // Inside this method the local name hides the AlertDialog class, so from here on it refers
        // to the dialog just created.
        val AlertDialog = AlertDialog.Builder(activity).create()
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.first_use_dialog, null)
        dialogView.findViewById<TextView>(R.id.first_use_title).text = str
        val first_use_button = dialogView.findViewById<Button>(R.id.first_use_button).apply {
            text = "Installer" // texte du boutton button
        }
        val first_use_button_exit = dialogView.findViewById<Button>(R.id.first_use_button_exit).apply {
            text = "Non, Merci"
        }
        dialogView.findViewById<TextView>(R.id.first_use_paragraphe).text = "Installer la version Pro pour bénéficier de ce service"

        first_use_button.setOnClickListener {// si en clique le boutton valides on fait la suite
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.obtario.geometriefacile")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            startActivity(goToMarket)
            AlertDialog.dismiss()
            AlertDialog.cancel()
        }
        // fermer la boîte de dialogue
        first_use_button_exit.setOnClickListener {
            AlertDialog.dismiss()
            AlertDialog.cancel()
        }

        // The custom view is attached before show, so the dialog opens with this layout and its
        // button handlers.
        AlertDialog.setView(dialogView)
        AlertDialog.show()
    }

}
