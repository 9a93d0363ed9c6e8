/*
 * Runs a geometry drawing screen. Three icon grids pick a tool by setting draw_option and
 * resetting that tool's step marker, and some entries open an upgrade dialog instead. A 40-key
 * on-screen keyboard builds current_text and repaints it onto the board, while touches on
 * drawing_zone go to a DrawingTouchListener that receives this fragment. The board lives in three
 * bitmaps of the same size, created in root.post once drawing_zone has its laid-out size: bmp is
 * shown, bmp_save mirrors it and bmp_for_intersection takes text alone. Saved boards go to
 * SharedPreferences "geomatrie_facile" as JSON arrays of Base64 PNGs and titles.
 */
package com.obtario.geometriefaciledemo.ui.notifications

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtario.geometriefaciledemo.R
import com.obtario.geometriefaciledemo.clavier_custo_adapter
import com.obtario.geometriefaciledemo.clavier_custom_val
import com.obtario.geometriefaciledemo.custo_adapter
import com.obtario.geometriefaciledemo.custom_val
import java.io.ByteArrayOutputStream
import kotlin.math.cos
import kotlin.math.sin

/**
 * Most state is kept in public vars because the fragment itself is handed to DrawingTouchListener,
 * so the listener and the grid handlers work on the same fields.
 */
class FicheTracageFragment : Fragment() {

    /**
     * Position in bmp_arraylist of the snapshot currently shown. The undo entry of the mesures
     * grid only ever decrements it here, and it never goes below 0.
     */
    var undo_index = 0
    /**
     * The bitmap that drawing_zone displays. canvas_essaie draws into it, and it is the bitmap
     * compressed when the board is saved.
     */
    lateinit var bmp: Bitmap
    /**
     * Backing bitmap of canvas_real. After most redraws it is cleared and given a full copy of
     * bmp, so both hold the same picture.
     */
    lateinit var bmp_save: Bitmap
    lateinit var canvas_essaie: Canvas
    lateinit var canvas_real: Canvas
    lateinit var bmp_current: Bitmap
    /**
     * Drawn on top of the typed text at every keystroke, so it must be set before the keyboard is
     * used. This file never assigns it.
     */
    lateinit var bmp_before_text: Bitmap

    var val_centerX = 0f
    var val_centerY = 0f
    var angle_p1 = 0.00
    var cosA_p1 = 0.00
    var d1_p1 = 0.00
    var d2_p1 = 0.00
    var d3_p1 = 0.00
    var p1_X = 0f
    var p1_Y = 0f

    var blue_paint = Paint()
    var black_paint = Paint()
    var text_paint = Paint()
    var red_paint = Paint()
    var pen_paint = Paint()
    var exposant_paint = Paint()
    var Green_paint = Paint()
    var Yellow_paint = Paint()
    var Transparent_paint = Paint()

    // Paramètres tracés

    //w et h sont les largeur et hauteur de la zone de dessin
    internal var w = 1
    internal var h = 1

    /**
     * Tool code chosen from the grids: 9 point, 14 milieu, 0 line, 2 triangle, 3 circle, 4
     * rectangle, 5 lozange, 17 pen, 18 text. Upgrade-dialog entries leave it unchanged.
     */
    var draw_option = 0

    /**
     * Step markers, one per tool. Picking a tool resets its marker, and undo resets all of them to
     * their starting values ("point", "first_point" or "angle_point"), so a half-built figure
     * starts over.
     */
    var angle_cote = "point"
    var triangle_cote = "point"
    var parallelogramme_cote = "point"
    var trapeze_cote = "point"

    var angle_mesure_etape = "angle_point"
    var distance_mesure_etape = "first_point"

    var orthogonal_etape = "first_point"
    var line_etape = "point"
    var cercle_etape = "point"
    var rectangle_etap = "point"
    var lozange_etap = "point"
    var polygone_etap = "point"
    var bissectrice_etap = "point"
    var milieu_etap = "point"
    var parallele_etap = "point"
    var path_etap = "point"
    var text_etap = ""

    /**
     * Set to true after every keyboard repaint.
     */
    var drawing = false
    var mesuring = false
    var zone = false
    var draw_intersect = false
    /**
     * Letter case for keys 10 to 35. Key 38 toggles it, together with the key labels.
     */
    var majiscule = false

    /**
     * Anchor of the typed text. The keyboard handler draws current_text at (pointX, pointY) on
     * both bmp and bmp_for_intersection.
     */
    var pointX = 0f
    var pointY = 0f
    var x_center = 0f
    var y_center = 0f
    var x_min = 0
    var x_max = 0
    var y_min = 0
    var y_max = 0
    var last_x = 0f
    var last_y = 0f
    var y = 0f
    var x = 0f
    var firstX = 0f
    var firstY = 0f

    var Yfirst_path = 0f
    var Xfirst_path = 0f

    var angleX = 0f
    var angleY = 0f
    var anglefinX = 0f
    var anglefinY = 0f
    var anglefinX_1 = 0f
    var anglefinY_1 = 0f
    var offset_angle = 0.00
    var offset_angle1 = 0.00

    var Xfirst_paral = 0f
    var Yfirst_paral = 0f
    var Xdemi_paral = 0f
    var Ydemi_paral = 0f
    var Xfin_paral = 0f
    var Yfin_paral = 0f

    var angleA = 0.00
    var angleB = 0.00
    var angleC = 0.00
    var cosA = 0.00
    var cosB = 0.00
    var cosC = 0.00

    var cote_a = 0.00
    var cote_b = 0.00
    var cote_c = 0.00

    var cote_a_offset = 0.00
    var cote_b_offset = 0.00
    var cote_c_offset = 0.00

    var cosA_offset = 0.00

    var cote1 = 0.00

    /**
     * Third board-sized bitmap. On each keystroke it is cleared and then receives the text only,
     * without the board under it.
     */
    lateinit var bmp_for_intersection: Bitmap
    lateinit var canvas_for_intersection: Canvas

    var pixel_pints = ArrayList<Point>()

    var Xpixel_intersects = ArrayList<Int>()
    var Ypixel_intersects = ArrayList<Int>()

    var path_points = ArrayList<PointF>()
    val draw_path = Path()

    /**
     * Base64 PNG strings of saved boards. They are matched by index with title_save_list, because
     * the save button appends to both lists together.
     */
    var Bmps_save_list = ArrayList<String>()
    var title_save_list = ArrayList<String>()

    /**
     * Text being typed. Keys append to it and key 39 removes its last character.
     */
    var current_text = ""
    /**
     * Undo snapshots, indexed by undo_index. This file only reads them.
     */
    var bmp_arraylist: ArrayList<Bitmap> = ArrayList()
    var bmps: ArrayList<Bitmap> = ArrayList()

    var polygone_sides = 5

    var rect = RectF(0f, 0f, 1f, 1f)

    /**
     * Null until the load callback delivers an ad. It is set back to null when loading fails or
     * when a shown ad is dismissed.
     */
    var mInterstitialAd: InterstitialAd? = null

    /**
     * Icon order is significant: the gv_line click handler maps each position to a tool, so
     * reordering these entries changes which tool an icon selects.
     */
    var lignes_Tab = arrayListOf(

        custom_val(R.drawable.point_icon),
        custom_val(R.drawable.milieu_icon),
        custom_val(R.drawable.lline_icon),
        custom_val(R.drawable.path_icon),
        custom_val(R.drawable.parallele_icon),
        custom_val(R.drawable.orthogonal_icon),
        custom_val(R.drawable.angle_icon),
        custom_val(R.drawable.bissectrice_icon),

        )

    /**
     * Positions 0 to 3 select tools and 4 to 6 open the upgrade dialog, following the order in the
     * gv_formes handler.
     */
    var formes_Tab = arrayListOf(

        custom_val(R.drawable.triangle_icon),
        custom_val(R.drawable.cercle_icon),
        custom_val(R.drawable.rectangle_icon),
        custom_val(R.drawable.lozange_icon),
        custom_val(R.drawable.parallelogramme_icon),
        custom_val(R.drawable.trapeze_icon),
        custom_val(R.drawable.polygone_icon)


    )

    /**
     * Positions match the gv_mesures handler: 0 pen, 1 text, 2 and 3 upgrade dialog, 4 undo, 5
     * new, 6 open list, 7 save.
     */
    var mesures_Tab = arrayListOf(

        custom_val(R.drawable.pen_icon),
        custom_val(R.drawable.text_icon),
        custom_val(R.drawable.distance_icon),
        custom_val(R.drawable.mesure_angle),
        custom_val(R.drawable.back_icon),
        custom_val(R.drawable.nouveau_icon),
        custom_val(R.drawable.open_icon),
        custom_val(R.drawable.ave_icon),


        )

    /**
     * Forty keys: 0 to 9 are digits, 10 to 35 letters, 36 the degree sign, 37 the dot, 38 the case
     * toggle and 39 backspace. The click handler and the relabelling both work by these indices.
     */
    var clavier_Tab = arrayListOf(

        clavier_custom_val("0"),
        clavier_custom_val("1"),
        clavier_custom_val("2"),
        clavier_custom_val("3"),
        clavier_custom_val("4"),
        clavier_custom_val("5"),
        clavier_custom_val("6"),
        clavier_custom_val("7"),
        clavier_custom_val("8"),
        clavier_custom_val("9"),
        clavier_custom_val("a"),
        clavier_custom_val("b"),
        clavier_custom_val("c"),
        clavier_custom_val("d"),
        clavier_custom_val("e"),
        clavier_custom_val("f"),
        clavier_custom_val("g"),
        clavier_custom_val("h"),
        clavier_custom_val("i"),
        clavier_custom_val("j"),
        clavier_custom_val("k"),
        clavier_custom_val("l"),
        clavier_custom_val("m"),
        clavier_custom_val("n"),
        clavier_custom_val("o"),
        clavier_custom_val("p"),
        clavier_custom_val("q"),
        clavier_custom_val("r"),
        clavier_custom_val("s"),
        clavier_custom_val("t"),
        clavier_custom_val("u"),
        clavier_custom_val("v"),
        clavier_custom_val("w"),
        clavier_custom_val("x"),
        clavier_custom_val("y"),
        clavier_custom_val("z"),
        clavier_custom_val("°"),
        clavier_custom_val("."),
        clavier_custom_val("Maj"),
        clavier_custom_val("<-"),


        )

    /**
     * Inflates the layout, wires the three grids and the keyboard, and loads an interstitial ad.
     * Creating the bitmaps, restoring a saved board and wiring the touch listener and mesures grid
     * are deferred to root.post.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // When activity is null, sharedPreference and edit are null. Every later read or write
        // then goes through ?. and is skipped.
        val sharedPreference = activity?.getSharedPreferences("geomatrie_facile",Context.MODE_PRIVATE)
        val edit = sharedPreference?.edit()

        // When the keys are absent, the defaults are item 0 and from_list false, so no saved board
        // is restored.
        val bmp_item = sharedPreference?.getInt("bmp_item", 0)
        val from_list = sharedPreference?.getBoolean("from_list", false)

        val gson = Gson()
        val adRequest = AdRequest.Builder().build()

        // When nothing is stored or parsing fails, the exception is swallowed and both lists keep
        // their empty defaults. If the first parse succeeds and the second fails, only
        // Bmps_save_list is replaced.
        try {
            val bmp_list: ArrayList<String> = gson.fromJson<ArrayList<String>>(sharedPreference?.getString("bmp_Tab", ""), object : TypeToken<List<String?>?>() {}.type)
            Bmps_save_list = bmp_list
            val title_list: ArrayList<String> = gson.fromJson<ArrayList<String>>(sharedPreference?.getString("text_Tab", ""), object : TypeToken<List<String?>?>() {}.type)
            title_save_list= title_list
        }catch (e: Exception){}

        val root = inflater.inflate(R.layout.fragment_fiche_tracage, container, false)

        val drawing_zone = root.findViewById<ImageView>(R.id.drawing_zone)

        val gv_clavier = root.findViewById<GridView>(R.id.gv_clavier)
        // The adapter exists only while the fragment is attached to an activity. The case toggle
        // relies on it being non-null.
        val clavierAdapter = activity?.let { clavier_custo_adapter(it, R.layout.clavier_custm_list, clavier_Tab) }
        gv_clavier.adapter = clavierAdapter
        clavierAdapter?.notifyDataSetChanged()

        val gv_line = root.findViewById<GridView>(R.id.gv_line)
        val lineAdapter = activity?.let { custo_adapter(it, R.layout.custm_list, lignes_Tab) }
        gv_line.adapter = lineAdapter
        lineAdapter?.notifyDataSetChanged()

        // Every tool pick hides the keyboard first, so typing ends whenever another tool is
        // chosen.
        gv_line.setOnItemClickListener { adapterView, view, i, l ->

            gv_clavier.visibility = View.GONE

            // Only positions 0 to 2 select a tool. Positions 3 to 7 just open the upgrade dialog
            // with the feature name.
            when(i) {

                // The point tool sets its code but resets no step marker.
                0-> {

                    draw_option = 9

                }
                1-> {

                    draw_option = 14
                    milieu_etap = "point"

                }
                2-> {

                    draw_option = 0
                    line_etape = "point"

                }
                3-> {proAppDialog("Traçage de Multi-ligne")}
                4-> {proAppDialog("Traçage de ligne paralléle")}
                5-> {proAppDialog("Traçage de ligne orthogonale")}
                6-> {proAppDialog("Traçage d'angle")}
                7-> {proAppDialog("Traçage de Bissectrice")}
            }
        }

        val gv_formes = root.findViewById<GridView>(R.id.gv_formes)
        val formesAdapter = activity?.let { custo_adapter(it, R.layout.custm_list, formes_Tab) }
        gv_formes.adapter = formesAdapter
        formesAdapter?.notifyDataSetChanged()

        // Works like gv_line: the keyboard is hidden, then positions 0 to 3 set a tool code and
        // reset its marker, and 4 to 6 open the upgrade dialog.
        gv_formes.setOnItemClickListener { adapterView, view, i, l ->

            gv_clavier.visibility = View.GONE

            when(i) {

                0-> {
                    draw_option = 2
                    triangle_cote = "point"

                }
                1-> {
                    draw_option = 3
                    cercle_etape = "point"

                }
                2-> {
                    draw_option = 4
                    rectangle_etap = "point"

                }
                3-> {
                    draw_option = 5
                    lozange_etap = "point"

                }
                4-> {proAppDialog("Traçage de Parallélogramme")}
                5-> {proAppDialog("Traçage de Trapèze")}
                6-> {proAppDialog("Traçage de Pentagone")}
            }
        }

        val gv_mesures = root.findViewById<GridView>(R.id.gv_mesures)
        val mesuresAdapter = activity?.let { custo_adapter(it, R.layout.custm_list, mesures_Tab) }
        gv_mesures.adapter = mesuresAdapter
        mesuresAdapter?.notifyDataSetChanged()

           // The keyboard starts hidden.
           gv_clavier.visibility = View.GONE

           // Each tap first edits current_text according to the key index, then repaints the whole
           // text layer. Because of this, backspace and case changes appear at once.
           gv_clavier.setOnItemClickListener { adapterView, view, i, l ->

               when(i) {

                   0-> {
                       current_text += "0"
                   }
                   1-> {
                       current_text += "1"
                   }
                   2-> {
                       current_text += "2"
                   }
                   3-> {
                       current_text += "3"
                   }
                   4-> {
                       current_text += "4"
                   }
                   5-> {
                       current_text += "5"
                   }
                   6-> {
                       current_text += "6"
                   }
                   7-> {
                       current_text += "7"
                   }
                   8-> {
                       current_text += "8"
                   }
                   9-> {
                       current_text += "9"
                   }
                   // Keys 10 to 35 append the upper- or lower-case letter depending on majiscule.
                   // For example, key 10 appends "A" when majiscule is true, otherwise "a".
                   10-> {
                       if (majiscule) current_text += "A" else current_text += "a"
                   }
                   11-> {
                       if (majiscule) current_text += "B" else current_text += "b"
                   }
                   12-> {
                       if (majiscule) current_text += "C" else current_text += "c"
                   }
                   13-> {
                       if (majiscule) current_text += "D" else current_text += "d"
                   }
                   14-> {
                       if (majiscule) current_text += "E" else current_text += "e"
                   }
                   15-> {
                       if (majiscule) current_text += "F" else current_text += "f"
                   }
                   16-> {
                       if (majiscule) current_text += "G" else current_text += "g"
                   }
                   17-> {
                       if (majiscule) current_text += "H" else current_text += "h"
                   }
                   18-> {
                       if (majiscule) current_text += "I" else current_text += "i"
                   }
                   19-> {
                       if (majiscule) current_text += "J" else current_text += "j"
                   }
                   20-> {
                       if (majiscule) current_text += "K" else current_text += "k"
                   }
                   21-> {
                       if (majiscule) current_text += "L" else current_text += "l"
                   }
                   22-> {
                       if (majiscule) current_text += "M" else current_text += "m"
                   }
                   23-> {
                       if (majiscule) current_text += "N" else current_text += "n"
                   }
                   24-> {
                       if (majiscule) current_text += "O" else current_text += "o"
                   }
                   25-> {
                       if (majiscule) current_text += "P" else current_text += "p"
                   }
                   26-> {
                       if (majiscule) current_text += "Q" else current_text += "q"
                   }
                   27-> {
                       if (majiscule) current_text += "R" else current_text += "r"
                   }
                   28-> {
                       if (majiscule) current_text += "S" else current_text += "s"
                   }
                   29-> {
                       if (majiscule) current_text += "T" else current_text += "t"
                   }
                   30-> {
                       if (majiscule) current_text += "U" else current_text += "u"
                   }
                   31-> {
                       if (majiscule) current_text += "V" else current_text += "v"
                   }
                   32-> {
                       if (majiscule) current_text += "W" else current_text += "w"
                   }
                   33-> {
                       if (majiscule) current_text += "X" else current_text += "x"
                   }
                   34-> {
                       if (majiscule) current_text += "Y" else current_text += "y"
                   }
                   35-> {
                       if (majiscule) current_text += "Z" else current_text += "z"
                   }
                   36-> {

                       current_text += "°"

                   }
                   37-> {

                       current_text += "."

                   }
                   // Relabels letter keys 10 to 35 and the toggle key itself ("Min" while upper
                   // case, "Maj" while lower case), then flips majiscule. With no adapter, neither
                   // branch runs and the case stays as it was.
                   38-> {

                       if (!majiscule && clavierAdapter != null) {

                           clavierAdapter.getItem(10)?.s = "A"
                           clavierAdapter.getItem(11)?.s = "B"
                           clavierAdapter.getItem(12)?.s = "C"
                           clavierAdapter.getItem(13)?.s = "D"
                           clavierAdapter.getItem(14)?.s = "E"
                           clavierAdapter.getItem(15)?.s = "F"
                           clavierAdapter.getItem(16)?.s = "G"
                           clavierAdapter.getItem(17)?.s = "H"
                           clavierAdapter.getItem(18)?.s = "I"
                           clavierAdapter.getItem(19)?.s = "J"
                           clavierAdapter.getItem(20)?.s = "K"
                           clavierAdapter.getItem(21)?.s = "L"
                           clavierAdapter.getItem(22)?.s = "M"
                           clavierAdapter.getItem(23)?.s = "N"
                           clavierAdapter.getItem(24)?.s = "O"
                           clavierAdapter.getItem(25)?.s = "P"
                           clavierAdapter.getItem(26)?.s = "Q"
                           clavierAdapter.getItem(27)?.s = "R"
                           clavierAdapter.getItem(28)?.s = "S"
                           clavierAdapter.getItem(29)?.s = "T"
                           clavierAdapter.getItem(30)?.s = "U"
                           clavierAdapter.getItem(31)?.s = "V"
                           clavierAdapter.getItem(32)?.s = "W"
                           clavierAdapter.getItem(33)?.s = "X"
                           clavierAdapter.getItem(34)?.s = "Y"
                           clavierAdapter.getItem(35)?.s = "Z"
                           clavierAdapter.getItem(38)?.s = "Min"
                           clavierAdapter.getItem(39)?.s = "<-"

                           majiscule = true

                       } else if (clavierAdapter != null) {

                           clavierAdapter.getItem(10)?.s = "a"
                           clavierAdapter.getItem(11)?.s = "b"
                           clavierAdapter.getItem(12)?.s = "c"
                           clavierAdapter.getItem(13)?.s = "d"
                           clavierAdapter.getItem(14)?.s = "e"
                           clavierAdapter.getItem(15)?.s = "f"
                           clavierAdapter.getItem(16)?.s = "g"
                           clavierAdapter.getItem(17)?.s = "h"
                           clavierAdapter.getItem(18)?.s = "i"
                           clavierAdapter.getItem(19)?.s = "j"
                           clavierAdapter.getItem(20)?.s = "k"
                           clavierAdapter.getItem(21)?.s = "l"
                           clavierAdapter.getItem(22)?.s = "m"
                           clavierAdapter.getItem(23)?.s = "n"
                           clavierAdapter.getItem(24)?.s = "o"
                           clavierAdapter.getItem(25)?.s = "p"
                           clavierAdapter.getItem(26)?.s = "q"
                           clavierAdapter.getItem(27)?.s = "r"
                           clavierAdapter.getItem(28)?.s = "s"
                           clavierAdapter.getItem(29)?.s = "t"
                           clavierAdapter.getItem(30)?.s = "u"
                           clavierAdapter.getItem(31)?.s = "v"
                           clavierAdapter.getItem(32)?.s = "w"
                           clavierAdapter.getItem(33)?.s = "x"
                           clavierAdapter.getItem(34)?.s = "y"
                           clavierAdapter.getItem(35)?.s = "z"
                           clavierAdapter.getItem(38)?.s = "Maj"
                           clavierAdapter.getItem(39)?.s = "<-"

                           majiscule = false

                       }

                       // Redraws the grid cells so the new labels appear.
                       clavierAdapter?.notifyDataSetChanged()

                   }
                   // Does nothing on empty text. For example, "abc" has lastIndex 2, so
                   // substring(0, 2) leaves "ab".
                   39-> {

                       if (current_text.isNotEmpty()) {

                           // Remove the last typed character
                           current_text = current_text.substring(0, current_text.lastIndex)

                       }
                   }

               }

               // Each keystroke rebuilds bmp: clear it, draw the text at (pointX, pointY), then
               // draw bmp_before_text, the board as it was when the text began, over it. That layer
               // therefore sits on top of the text, and holds none of it, so an erased character
               // is gone.
               canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
               // The intersection bitmap is cleared too, so after the redraw it holds only the
               // current text.
               canvas_for_intersection.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

               canvas_essaie.drawText(current_text, pointX, pointY, text_paint)
               canvas_for_intersection.drawText(current_text, pointX, pointY, text_paint)

               drawing = true

               canvas_essaie.drawBitmap(bmp_before_text, 0f, 0f, null)

               drawing_zone.setImageBitmap(bmp)
               drawing_zone.invalidate()

               // Re-syncs bmp_save with the repainted bmp, clearing it first so no old text
               // remains there.
               canvas_real.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
               canvas_real.drawBitmap(bmp, 0f, 0f, null)

           }
        // Runs after layout so that drawing_zone reports its real width and height.
        // Bitmap.createBitmap rejects a width or height of 0.
        root.post {

            w = drawing_zone.width
            h = drawing_zone.height

            // All three bitmaps are ARGB_8888, so a cleared pixel is fully transparent.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas_essaie = Canvas(bmp)

            bmp_save = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas_real = Canvas(bmp_save)

            bmp_for_intersection = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888)
            canvas_for_intersection = Canvas(bmp_for_intersection)

            //Stye Peinture
            blue_paint.color = Color.rgb(0, 0, 255)
            blue_paint.textSize = 35f
            blue_paint.isAntiAlias = true
            blue_paint.style = Paint.Style.STROKE
            blue_paint.strokeWidth = 2f
            black_paint.color = Color.rgb(0, 0, 0)
            black_paint.textSize = 25f
            black_paint.isAntiAlias = true
            black_paint.style = Paint.Style.STROKE
            black_paint.strokeWidth = 2f
            text_paint.color = Color.rgb(0, 0, 0)
            text_paint.textSize = 35f
            text_paint.isAntiAlias = true
            red_paint.color = Color.RED
            red_paint.textSize = 25f
            red_paint.isAntiAlias = true
            pen_paint.color = Color.RED
            pen_paint.strokeWidth = 2f
            pen_paint.isAntiAlias = true
            pen_paint.style = Paint.Style.STROKE
            Yellow_paint.color = Color.YELLOW
            Yellow_paint.isAntiAlias = true
            Green_paint.color = Color.GREEN
            Green_paint.isAntiAlias = true

            // A saved board is restored only when the list is non-empty, from_list is true and
            // bmp_item is within range. For example, with 3 saved boards, item 3 is ignored.
            if (Bmps_save_list.size > 0 && from_list == true) {

                if (bmp_item != null) {

                    if (bmp_item < Bmps_save_list.size) {

                        // Decoded with Base64.DEFAULT, the same flag used when saving.
                        val decodedString: ByteArray = Base64.decode(Bmps_save_list[bmp_item], Base64.DEFAULT)

                        val decodedbmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

                        // Drawn at its own size from the top-left corner, without scaling. A board
                        // saved on a different screen size can therefore be cropped or leave parts
                        // of the board uncovered.
                        canvas_essaie.drawBitmap(decodedbmp, 0f, 0f, null)

                        drawing_zone.setImageBitmap(bmp)
                        drawing_zone.invalidate()

                        canvas_real.drawBitmap(bmp, 0f, 0f, null)

                        // from_list is cleared so that the next time this screen opens, the board
                        // starts empty.
                        edit?.putBoolean("from_list", false)
                        edit?.apply()

                    }

                }
            }

            // Attached only here, after the bitmaps and canvases exist, because the listener is
            // given this fragment and its lateinit fields.
            drawing_zone.setOnTouchListener(DrawingTouchListener(this, gv_clavier,drawing_zone))

            // Also wired inside post, so undo, new and save cannot run before the canvases are
            // created.
            gv_mesures.setOnItemClickListener { adapterView, view, i, l ->

                gv_clavier.visibility = View.GONE

                when(i) {

                    // Pen sets its code only, with no step marker.
                    0-> {

                        draw_option = 17

                    }
                    1-> {

                        draw_option = 18
                        text_etap = "point"

                    }
                    2-> {proAppDialog("Mesure de distance")}
                    3-> {proAppDialog("Mesure d'angle")}
                    // Worked case: with 3 snapshots and undo_index 2, one tap shows snapshot 1 and
                    // the next shows snapshot 0. After that, taps restore nothing unless the
                    // history holds exactly one snapshot.
                    4-> {

                        // Undo steps undo_index back first and then restores
                        // bmp_arraylist[undo_index], the snapshot before the current one. When
                        // undo_index is 0, a snapshot is restored only if the history holds exactly
                        // one entry.
                        if (undo_index > 0) {
                            undo_index -= 1

                            canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                            canvas_essaie.drawBitmap(bmp_arraylist[undo_index], 0f, 0f, null)

                            drawing_zone.draw(canvas_essaie)

                            drawing_zone.invalidate()

                            // bmp_save is brought back in line with the restored bmp.
                            canvas_real.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            canvas_real.drawBitmap(bmp, 0f, 0f, null)

                        } else {

                            if (bmp_arraylist.size == 1) {

                                canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                                canvas_essaie.drawBitmap(bmp_arraylist[0], 0f, 0f, null)

                                drawing_zone.draw(canvas_essaie)
                                drawing_zone.invalidate()

                                canvas_real.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                                canvas_real.drawBitmap(bmp, 0f, 0f, null)

                            }
                        }

                        // Every step marker is reset, whether or not a snapshot was restored, so a
                        // figure in progress is abandoned.
                        angle_cote = "point"
                        triangle_cote = "point"
                        parallelogramme_cote = "point"
                        trapeze_cote = "point"
                        angle_mesure_etape = "angle_point"
                        distance_mesure_etape = "first_point"
                        orthogonal_etape = "first_point"
                        line_etape = "point"
                        cercle_etape = "point"
                        rectangle_etap = "point"
                        lozange_etap = "point"
                        polygone_etap = "point"
                        bissectrice_etap = "point"
                        milieu_etap = "point"
                        parallele_etap = "point"
                        path_etap = "point"
                    }
                    // bmp_save is cleared first and then drawn onto the cleared bmp, so both
                    // bitmaps end up blank. Undo history and undo_index are left untouched.
                    5-> {

                        canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                        canvas_real.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                        canvas_essaie.drawBitmap(bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(bmp)
                        drawing_zone.invalidate()

                    }
                    // Goes to the saved-boards list. Choosing an entry there is expected to set
                    // bmp_item and from_list, which the restore block reads.
                    6-> {

                        activity?.findNavController(R.id.nav_host_fragment)?.navigate(R.id.navigation_bmp_list)

                    }
                    // Opens the save dialog. A board is stored only when a title is entered, and
                    // the dialog stays open otherwise.
                    7-> {

                        val save_dialog = AlertDialog.Builder(activity as Context).create()
                        val dialog_view = LayoutInflater.from(activity as Context).inflate(R.layout.save_dialog, null)

                        val btn_save_bmp = dialog_view.findViewById<Button>(R.id.btn_save_bmp)
                        val text_save_bmp = dialog_view.findViewById<TextView>(R.id.text_save_bmp)

                        btn_save_bmp.setOnClickListener {

                            val text_save = text_save_bmp.text.toString()

                            // Only an empty title or a single space is refused. A title of two
                            // spaces is accepted.
                            if (text_save!="" && text_save != " ") {


                                val ByteStream = ByteArrayOutputStream()
                                // The displayed bitmap is stored as PNG, which is lossless.
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, ByteStream)

                                val b: ByteArray = ByteStream.toByteArray()
                                val encoded : String = Base64.encodeToString(b, Base64.DEFAULT)

                                // Both JSON arrays are rewritten in full each time, so the stored
                                // lists grow with every saved board. apply() writes them
                                // asynchronously.
                                Bmps_save_list.add(encoded)
                                val bmp_json = gson.toJson(Bmps_save_list)
                                edit?.putString("bmp_Tab", bmp_json)

                                title_save_list.add(text_save)
                                val title_json = gson.toJson(title_save_list)
                                edit?.putString("text_Tab", title_json)

                                edit?.apply()

                                save_dialog.dismiss()
                                save_dialog.cancel()

                            }
                        }

                        save_dialog.setView(dialog_view)
                        save_dialog.show()

                    }


                }

            }

        }

        // The callback only stores the result. This file requests an ad here only, so after one is
        // shown and dismissed, no new one is loaded until onCreateView runs again.
        InterstitialAd.load(requireContext(),"ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {

            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })

        return root

    }

    /**
     * Keeps one decimal by rounding down, not to nearest. For example, 3.47 becomes 34.7, floors
     * to 34.0 and gives "3.4". For -1.23, -12.3 floors to -13.0, giving "-1.3". Whole numbers keep
     * ".0", so 2 gives "2.0".
     */
    fun numberFormat(d: Double): String {

        var d1 = d * 10
        d1 = Math.floor(d1)
        d1 /=10

        var s = d1.toString()
        s = s.replace(",", ".")

        return s
    }
    /**
     * Returns the closed outline without drawing it; the caller decides how to stroke it. cx and
     * cy default to radius, which places the polygon inside the square from 0 to 2 × radius.
     * Vertices are spaced by increasing angle, which on screen, with y pointing down, runs
     * clockwise.
     */
    private fun drawPolygonPath(sides: Int, radius: Float, cx: Float = radius, cy: Float = radius, c: Canvas): Path {

        val polygonPath = Path()

        // Polygon center is (cx, cy)

        // startX and startY are the first point on the circle.

        val startX = cx + (radius * cos(0.0)).toFloat()
        // cos(0) = 1 and sin(0) = 0, so the first vertex is (cx + radius, cy), directly to the
        // right of the center.
        val startY = cy + (radius * sin(0.0)).toFloat()

        // Delta alpha, in radians.

        val dA = (Math.PI * 2.0) / sides

        // Path to the first point

        polygonPath.moveTo(startX, startY)

        // Besides building the path, this draws on c: a red dot at each vertex, a black radius line
        // to the first vertex, and a label at mid-radius 10 px above it.
        c.drawCircle(startX, startY, 5f, red_paint)
        c.drawLine(cx, cy, startX, startY, black_paint)
        // The label shows radius / 50 through numberFormat; for example, radius 125 shows "2.5".
        c.drawText(numberFormat(radius.toDouble() / 50), cx + radius / 2, startY - 10, red_paint)

        (1 until sides).forEach {

            // Adds vertices 1 to sides − 1; close() then joins the last one back to the first.
            // With sides = 1 the loop is empty and the path is a single point.
            polygonPath.lineTo(cx + (radius * cos(dA * it)).toFloat(), cy + (radius * sin(dA * it)).toFloat())

            c.drawCircle(cx + (radius * cos(dA * it)).toFloat(), cy + (radius * sin(dA * it)).toFloat(), 5f, red_paint)

        }

        // Closes the polygon.

        polygonPath.close()

        return polygonPath
    }

    /**
     * Shows a dialog titled with the feature name. "Installer" opens a store page through
     * ACTION_VIEW, and "Non, Merci" shows the interstitial ad if one is loaded. Both buttons then
     * close the dialog.
     */
    fun proAppDialog(pro_function: String) {

        val pro_dialog = AlertDialog.Builder(activity as Context).create()
        val dialog_view = LayoutInflater.from(activity as Context).inflate(R.layout.first_use_dialog, null)

        val title_pro_dialog = dialog_view.findViewById<TextView>(R.id.first_use_title)
        title_pro_dialog.text = pro_function

        val btnInstalPro = dialog_view.findViewById<Button>(R.id.first_use_button)
        btnInstalPro.text = "Installer"

        val btnExit = dialog_view.findViewById<Button>(R.id.first_use_button_exit)
        btnExit.text = "Non, Merci"

        val paragraphTitre = dialog_view.findViewById<TextView>(R.id.first_use_paragraphe)
        paragraphTitre.text = "Installer la version Pro pour bénéficier de ce service"

        btnInstalPro.setOnClickListener {

            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.proapp")
            )
            startActivity(browserIntent)


            pro_dialog?.dismiss()
            pro_dialog?.cancel()
        }

        btnExit.setOnClickListener {
            // With no loaded ad, the dialog simply closes. Because dismissing an ad nulls the
            // field, each loaded ad is shown at most once.
            if (mInterstitialAd != null) {

                mInterstitialAd!!.fullScreenContentCallback =

                    object : FullScreenContentCallback() {

                        override fun onAdShowedFullScreenContent() {

                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                        }

                        override fun onAdDismissedFullScreenContent() {

                            mInterstitialAd = null

                        }
                    }

                mInterstitialAd?.show(requireActivity())

            }

            pro_dialog?.dismiss()
            pro_dialog?.cancel()

        }

        // The inflated view is attached before show() so that the dialog opens with the custom
        // layout.
        pro_dialog?.setView(dialog_view)
        pro_dialog?.show()

    }


}
