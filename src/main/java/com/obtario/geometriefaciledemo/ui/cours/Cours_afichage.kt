/*
 * Renders one geometry lesson sheet as a bitmap and shows it in an ImageView. The lesson is chosen
 * by an integer read from shared preferences. Drawing waits until the view has been laid out, so
 * the bitmap can match the ImageView's measured size. Each branch of one `when` then draws text,
 * lines and shapes through a shared Canvas, using paints that are configured once per view
 * creation. One helper builds regular polygon paths for the last lesson.
 */
package com.obtario.geometriefaciledemo.ui.cours

import android.app.Fragment
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obtario.geometriefaciledemo.R

/**
 * Fragment whose whole UI is a single ImageView filled with a drawing. The bitmap, its canvas and
 * the paints are fields, so the posted drawing block can reach them after onCreateView has
 * returned.
 */
class Cours_afichage : Fragment() {
    /**
     * Created inside the posted block at the ImageView's size, so reading it before that block
     * runs throws an uninitialized-property exception.
     */
    lateinit var bmp: Bitmap
    /**
     * Wraps bmp, so everything drawn through it lands in the bitmap that is later handed to the
     * ImageView.
     */
    lateinit var canvas: Canvas
    /**
     * The only paint switched to STROKE style, so rectangles, circles, arcs and polygon paths
     * drawn with it come out as outlines rather than filled areas.
     */
    var Blue_paint = Paint()
    var Black_paint = Paint()
    var Red_paint = Paint()
    /**
     * Smaller text size used for the "2" exponents, which sit 25 px above the baseline of the
     * formula they belong to.
     */
    var exposant_paint = Paint()
    var Green_paint = Paint()
    var Yellow_paint = Paint()
    /**
     * Starts at 1 and is overwritten with the ImageView's width in the posted block. Shape lessons
     * centre horizontally on w / 2.
     */
    internal var w = 1
    internal var h = 1
    /**
     * Inflates the layout and reads the chosen lesson. It then queues the drawing on the root view
     * and returns the root at once, so the picture appears only after the first layout pass.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root: View = inflater.inflate(R.layout.fragment_cours, container, false)
        // Lesson selection comes from the "cour" key of this private preference file, written
        // elsewhere in the app before this fragment opens.
        val shared_pref = activity.getSharedPreferences("geomatrie_facile", Context.MODE_PRIVATE)
        // With no stored value this defaults to 0, the notation sheet. A value outside 0..15
        // matches no branch below, so the bitmap is created but never set on the ImageView.
        val cour_number = shared_pref.getInt("cour", 0)

        val draw_img = root.findViewById<ImageView>(R.id.img)
        // Posting defers the block until after layout, when getWidth and getHeight return real
        // sizes; called directly here they would still be 0.
        root.post {
            w = draw_img.getWidth()
            h = draw_img.getHeight()
            // Bitmap.createBitmap rejects a width or height of 0, so the ImageView must have a
            // non-zero laid-out size by the time this runs. ARGB_8888 starts fully transparent, so
            // the layout's background shows through.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bmp)
            // All paints are configured here rather than where they are declared, so they are
            // ready before any branch draws. Text sizes and stroke widths are raw pixels and are
            // not scaled for screen density.
            Blue_paint.setColor(Color.BLUE)
            Blue_paint.setTextSize(35f)
            Blue_paint.setStrokeWidth(2f)
            Blue_paint.setAntiAlias(true)
            Blue_paint.setStyle(Paint.Style.STROKE)
            Green_paint.setColor(Color.GREEN)
            Green_paint.setTextSize(35f)
            Green_paint.setStrokeWidth(2f)
            Green_paint.setAntiAlias(true)
            Yellow_paint.setColor(Color.RED)
            Yellow_paint.setTextSize(35f)
            Yellow_paint.setStrokeWidth(2f)
            Yellow_paint.setAntiAlias(true)
            Black_paint.setColor(Color.BLACK)
            Black_paint.setTextSize(35f)
            Black_paint.setStrokeWidth(2f)
            Black_paint.setAntiAlias(true)
            exposant_paint.setColor(Color.BLACK)
            exposant_paint.setTextSize(20f)
            exposant_paint.setStrokeWidth(2f)
            exposant_paint.setAntiAlias(true)
            Red_paint.setColor(Color.RED)
            Red_paint.setTextSize(40f)
            Red_paint.setStrokeWidth(2f)
            Red_paint.setAntiAlias(true)
            // Each branch draws one lesson at absolute pixel positions, with text at x = 25. It
            // ends with the same three calls that attach the finished bitmap to the ImageView and
            // request a redraw.
            when (cour_number) {
                // Notation legend: one line of text per symbol, each 50 px below the previous one,
                // from y = 100 to y = 600.
                0 -> {
                    canvas.drawText("A, B, C : Sommets d'angles", 25f, 100f, Black_paint)
                    canvas.drawText("a, b, c : Longueur des côtés", 25f, 150f, Black_paint)
                    canvas.drawText("Ha : hauteur portant sur le côté a", 25f, 200f, Black_paint)
                    canvas.drawText("Hb : hauteur portant sur le côté b", 25f, 250f, Black_paint)
                    canvas.drawText("Hc : hauteur portant sur le côté c", 25f, 300f, Black_paint)
                    canvas.drawText("Ma : Médiane portant sur le côté a", 25f, 350f, Black_paint)
                    canvas.drawText("Mb : Médiane portant sur le côté b", 25f, 400f, Black_paint)
                    canvas.drawText("Mc : Médiane portant sur le côté c", 25f, 450f, Black_paint)
                    canvas.drawText("Ba : Bissectrice de l'angle A ", 25f, 500f, Black_paint)
                    canvas.drawText("Bb : Bissectrice de l'angle B ", 25f, 550f, Black_paint)
                    canvas.drawText("Bc : Bissectrice de l'angle C ", 25f, 600f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    // Attaching the bitmap is what makes the drawing visible; invalidate then asks
                    // the view to redraw with it.
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Right triangle with vertices (150,400), (400,400) and (400,150). The right angle
                // sits at (400,400), where the horizontal side a meets the vertical side b, and c
                // is the hypotenuse.
                1 -> {
                    canvas.drawText("Triangle rectangle :", 25f, 75f, Red_paint)
                    canvas.drawLine(150f, 400f, 400f, 400f, Blue_paint)
                    canvas.drawLine(150f, 400f, 400f, 150f, Blue_paint)
                    canvas.drawLine(400f, 150f, 400f, 400f, Blue_paint)
                    canvas.drawText("c", 245f, 305f, Black_paint)
                    canvas.drawText("b", 420f, 225f, Black_paint)
                    canvas.drawText("a", 275f, 440f, Black_paint)

                    canvas.drawText("Théorème de Pythagore :", 25f, 525f, Red_paint)
                    // Exponents are drawn as separate small "2"s after the base text. Their x
                    // positions (35, 90, 145) line up with the letters c, a and b in this string
                    // at this text size, so changing the string or the paint size misplaces them.
                    canvas.drawText("c = a + b", 25f, 600f, Black_paint)
                    canvas.drawText("2", 35f, 575f, exposant_paint)
                    canvas.drawText("2", 90f, 575f, exposant_paint)
                    canvas.drawText("2", 145f, 575f, exposant_paint)
                    canvas.drawText("Trigonométrie :", 25f, 650f, Red_paint)
                    canvas.drawText("a = c . cos B", 25f, 700f, Black_paint)
                    canvas.drawText("a = c . sin A", 25f, 750f, Black_paint)
                    canvas.drawText("b = c . cos A", 25f, 800f, Black_paint)
                    canvas.drawText("b = c . sin B", 25f, 850f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Same triangle as lesson 1, plus one median in each of three colours. Each median
                // runs from a vertex to the midpoint of the opposite side; for example (400,275)
                // is halfway along the vertical side from (400,150) to (400,400).
                2 -> {
                    canvas.drawText("Calcule des Médianes :", 25f, 75f, Red_paint)
                    canvas.drawLine(150f, 400f, 400f, 400f, Black_paint)
                    canvas.drawLine(150f, 400f, 400f, 150f, Black_paint)
                    canvas.drawLine(400f, 150f, 400f, 400f, Black_paint)
                    canvas.drawText("c", 245f, 260f, Black_paint)
                    canvas.drawText("b", 420f, 225f, Black_paint)
                    canvas.drawText("a", 275f, 440f, Black_paint)
                    canvas.drawText("C", 400f, 440f, Black_paint)
                    canvas.drawText("B", 110f, 400f, Black_paint)
                    canvas.drawText("A", 400f, 120f, Black_paint)
                    canvas.drawLine(150f, 400f, 400f, 275f, Blue_paint)
                    canvas.drawLine(400f, 150f, 275f, 400f, Green_paint)
                    // (275,275) is the midpoint of the hypotenuse from (150,400) to (400,150).
                    canvas.drawLine(400f, 400f, 275f, 275f, Yellow_paint)

                    canvas.drawText("Ma = ", 25f, 550f, Green_paint)
                    // Four line segments form a hand-drawn square-root sign: a short tick, a
                    // stroke down to (190,580), a vertical stroke up to (190,500), then an overbar
                    // to x = 375. The spaces in the following text keep "0,5" outside the radical.
                    canvas.drawLine(165f, 540f, 170f, 540f, Blue_paint)
                    canvas.drawLine(170f, 540f, 190f, 580f, Blue_paint)
                    canvas.drawLine(190f, 580f, 190f, 500f, Blue_paint)
                    canvas.drawLine(190f, 500f, 375f, 500f, Blue_paint)
                    canvas.drawText("0,5    2c +2b - a", 110f, 550f, Black_paint)
                    // Exponents are placed 25 px above the formula baseline (550 to 525). The Mb
                    // and Mc blocks below repeat this layout shifted down by 155 px each.
                    canvas.drawText("2", 235f, 525f, exposant_paint)
                    canvas.drawText("2", 300f, 525f, exposant_paint)
                    canvas.drawText("2", 345f, 525f, exposant_paint)
                    canvas.drawText("Mb = ", 25f, 705f, Blue_paint)
                    canvas.drawLine(165f, 695f, 170f, 695f, Blue_paint)
                    canvas.drawLine(170f, 695f, 190f, 735f, Blue_paint)
                    canvas.drawLine(190f, 735f, 190f, 655f, Blue_paint)
                    canvas.drawLine(190f, 655f, 375f, 655f, Blue_paint)
                    canvas.drawText("0,5    2a +2c - b", 110f, 705f, Black_paint)
                    canvas.drawText("2", 235f, 680f, exposant_paint)
                    canvas.drawText("2", 300f, 680f, exposant_paint)
                    canvas.drawText("2", 345f, 680f, exposant_paint)
                    canvas.drawText("Mc = ", 25f, 860f, Yellow_paint)
                    canvas.drawLine(165f, 850f, 170f, 850f, Blue_paint)
                    canvas.drawLine(170f, 850f, 190f, 890f, Blue_paint)
                    canvas.drawLine(190f, 890f, 190f, 810f, Blue_paint)
                    canvas.drawLine(190f, 810f, 375f, 810f, Blue_paint)
                    canvas.drawText("0,5    2a +2b - c", 110f, 860f, Black_paint)
                    canvas.drawText("2", 235f, 835f, exposant_paint)
                    canvas.drawText("2", 300f, 835f, exposant_paint)
                    canvas.drawText("2", 345f, 835f, exposant_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Wider triangle with vertex A at (500,150) above the base from (150,400) to
                // (600,400). A blue vertical drops from A to the base as the altitude Ha.
                3 -> {
                    canvas.drawText("Calcule des Hauteurs :", 25f, 75f, Red_paint)
                    canvas.drawLine(150f, 400f, 600f, 400f, Black_paint)
                    canvas.drawLine(150f, 400f, 500f, 150f, Black_paint)
                    canvas.drawLine(500f, 150f, 600f, 400f, Black_paint)
                    canvas.drawLine(500f, 150f, 500f, 400f, Blue_paint)
                    // These two short segments, together with the altitude, form a 15 px square
                    // that marks the right angle at the altitude's foot (500,400).
                    canvas.drawLine(500f, 385f, 485f, 385f, Blue_paint)
                    canvas.drawLine(485f, 385f, 485f, 400f, Blue_paint)
                    canvas.drawText("c", 275f, 260f, Black_paint)
                    canvas.drawText("b", 540f, 225f, Black_paint)
                    canvas.drawText("a", 375f, 440f, Black_paint)
                    canvas.drawText("Ha", 440f, 275f, Blue_paint)
                    canvas.drawText("C", 600f, 440f, Black_paint)
                    canvas.drawText("B", 110f, 400f, Black_paint)
                    canvas.drawText("A", 500f, 110f, Black_paint)

                    canvas.drawText("Ha = ", 25f, 550f, Blue_paint)
                    canvas.drawText(" c . sin B   =   b . sin C ", 100f, 550f, Black_paint)
                    canvas.drawText("Hb = ", 25f, 625f, Green_paint)
                    canvas.drawText(" c . sin A   =   a . sin C  ", 100f, 625f, Black_paint)
                    canvas.drawText("Hc = ", 25f, 700f, Yellow_paint)
                    canvas.drawText(" b . sin A   =   a . sin B ", 100f, 700f, Black_paint)

                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Three stacked fractions, each built from a numerator baseline, a blue bar 10 px
                // above the formula baseline, and a denominator baseline. For Ba, the numerator is
                // at y = 130, the bar at 140 and the denominator at 180.
                4 -> {
                    canvas.drawText("Calcule des Bissectrices :", 25f, 75f, Red_paint)
                    canvas.drawText("Ba = ", 25f, 150f, Black_paint)
                    canvas.drawLine(150f, 140f, 260f, 140f, Blue_paint)
                    canvas.drawText("2.c.b", 155f, 130f, Black_paint)
                    canvas.drawText("c + b", 155f, 180f, Black_paint)
                    canvas.drawText(". cos ", 275f, 150f, Black_paint)
                    // Second fraction bar, with "A" above it and "2" below it, representing the
                    // half angle inside the cosine.
                    canvas.drawLine(360f, 140f, 410f, 140f, Blue_paint)
                    canvas.drawText("A", 365f, 130f, Black_paint)
                    canvas.drawText("2", 365f, 180f, Black_paint)

                    canvas.drawText("Bb = ", 25f, 280f, Black_paint)
                    canvas.drawLine(150f, 270f, 260f, 270f, Blue_paint)
                    canvas.drawText("2.a.c", 155f, 260f, Black_paint)
                    canvas.drawText("a + c", 155f, 310f, Black_paint)
                    canvas.drawText(". cos ", 275f, 280f, Black_paint)
                    canvas.drawLine(360f, 270f, 410f, 270f, Blue_paint)
                    canvas.drawText("B", 365f, 260f, Black_paint)
                    canvas.drawText("2", 365f, 310f, Black_paint)

                    canvas.drawText("Bc = ", 25f, 410f, Black_paint)
                    canvas.drawLine(150f, 400f, 260f, 400f, Blue_paint)
                    canvas.drawText("2.a.b", 155f, 390f, Black_paint)
                    canvas.drawText("a + b", 155f, 440f, Black_paint)
                    canvas.drawText(". cos ", 275f, 410f, Black_paint)
                    canvas.drawLine(360f, 400f, 410f, 400f, Blue_paint)
                    canvas.drawText("C", 365f, 390f, Black_paint)
                    canvas.drawText("2", 365f, 440f, Black_paint)

                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Area formulas listed 75 px apart, followed by one formula under a hand-drawn
                // radical.
                5 -> {
                    canvas.drawText("Calcule d'Aire :", 25f, 75f, Red_paint)
                    canvas.drawText("Aire = 0,5 . a . Ha", 25f, 150f, Black_paint)
                    canvas.drawText("ou Aire = 0,5 . b . Hb", 25f, 225f, Black_paint)
                    canvas.drawText("ou Aire = 0,5 . c . Hc", 25f, 300f, Black_paint)
                    canvas.drawText("ou Aire = 0,5 . b . c . sin A", 25f, 375f, Black_paint)
                    canvas.drawText("ou Aire = 0,5 . a . c . sin B", 25f, 450f, Black_paint)
                    canvas.drawText("ou Aire = 0,5 . a . b . sin C", 25f, 525f, Black_paint)

                    canvas.drawText("ou Aire = ", 25f, 575f, Black_paint)
                    // The radical sign's overbar reaches x = 605 so that it spans the whole
                    // four-factor product drawn below at text size 35.
                    canvas.drawLine(100f, 640f, 105f, 640f, Blue_paint)
                    canvas.drawLine(105f, 640f, 125f, 680f, Blue_paint)
                    canvas.drawLine(125f, 680f, 125f, 600f, Blue_paint)
                    canvas.drawLine(125f, 600f, 605f, 600f, Blue_paint)
                    // The text baseline is at 650, inside the radical's vertical extent
                    // (600..680). The spaces after "0,25" keep that factor to the left of the
                    // radical's vertical stroke at x = 125.
                    canvas.drawText("0,25    (a+b+c)(-a+b+c)(a-b+c)(a+b-c)", 25f, 650f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                //Theorems---------------------------------------------------------------
                6 -> {
                    // Each ratio is a numerator, a blue bar at y = 160 and a denominator, with the
                    // "=" signs placed at y = 170 to sit between the two lines.
                    canvas.drawText("Loi des Sinus :", 25f, 75f, Red_paint)
                    canvas.drawText("sin A ", 25f, 150f, Black_paint)
                    canvas.drawLine(25f, 160f, 110f, 160f, Blue_paint)
                    canvas.drawText("a", 50f, 190f, Black_paint)
                    canvas.drawText("=", 125f, 170f, Black_paint)
                    canvas.drawText("sin B ", 155f, 150f, Black_paint)
                    canvas.drawLine(155f, 160f, 240f, 160f, Blue_paint)
                    canvas.drawText("b", 175f, 190f, Black_paint)
                    canvas.drawText("=", 255f, 170f, Black_paint)
                    canvas.drawText("sin C ", 285f, 150f, Black_paint)
                    canvas.drawLine(285f, 160f, 365f, 160f, Blue_paint)
                    canvas.drawText("c", 310f, 190f, Black_paint)

                    // The derivation writes both sines as h over a side, equates the two
                    // expressions for h, and rearranges. The "=>" is drawn in blue to mark the
                    // conclusion.
                    canvas.drawText("Démonstration via les hauteurs :", 25f, 300f, Red_paint)
                    canvas.drawText("sin A =", 25f, 375f, Black_paint)
                    canvas.drawText("h", 150f, 355f, Black_paint)
                    canvas.drawLine(145f, 360f, 175f, 360f, Blue_paint)
                    canvas.drawText("b", 150f, 395f, Black_paint)
                    canvas.drawText("et", 250f, 375f, Black_paint)
                    canvas.drawText("sin B =", 325f, 375f, Black_paint)
                    canvas.drawText("h", 450f, 355f, Black_paint)
                    canvas.drawLine(445f, 360f, 475f, 360f, Blue_paint)
                    canvas.drawText("a", 450f, 395f, Black_paint)
                    canvas.drawText("h = sin A . b = sin B . a", 25f, 470f, Black_paint)
                    canvas.drawText("=>", 25f, 545f, Blue_paint)
                    canvas.drawText("h =", 125f, 545f, Black_paint)
                    canvas.drawText("sin A", 200f, 525f, Black_paint)
                    canvas.drawLine(195f, 535f, 285f, 535f, Blue_paint)
                    canvas.drawText("a", 235f, 565f, Black_paint)
                    canvas.drawText("=", 300f, 545f, Black_paint)
                    canvas.drawText("sin B", 350f, 525f, Black_paint)
                    canvas.drawLine(345f, 535f, 430f, 535f, Blue_paint)
                    canvas.drawText("b", 380f, 565f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                7 -> {
                    // Three squared-side identities, each 75 px below the last. Every exponent row
                    // is drawn 25 px above its formula's baseline at the same x offsets as in
                    // lesson 1.
                    canvas.drawText("Loi des Cosinus :", 25f, 75f, Red_paint)
                    canvas.drawText("a = b + c - 2.b.c.cos A", 25f, 150f, Black_paint)
                    canvas.drawText("2", 35f, 125f, exposant_paint)
                    canvas.drawText("2", 90f, 125f, exposant_paint)
                    canvas.drawText("2", 145f, 125f, exposant_paint)
                    canvas.drawText("b = a + c - 2.a.c.cos B", 25f, 225f, Black_paint)
                    canvas.drawText("2", 35f, 200f, exposant_paint)
                    canvas.drawText("2", 90f, 200f, exposant_paint)
                    canvas.drawText("2", 145f, 200f, exposant_paint)
                    canvas.drawText("c = a + b - 2.a.b.cos C", 25f, 300f, Black_paint)
                    canvas.drawText("2", 35f, 275f, exposant_paint)
                    canvas.drawText("2", 90f, 275f, exposant_paint)
                    canvas.drawText("2", 145f, 275f, exposant_paint)

                    // Solved forms for each cosine: a numerator with its exponents, a blue bar 10
                    // px below the numerator baseline, and a denominator 30 px below the bar.
                    canvas.drawText("=> cos A = ", 25f, 400f, Blue_paint)
                    canvas.drawText("-a + b + c", 200f, 380f, Black_paint)
                    canvas.drawText("2", 225f, 355f, exposant_paint)
                    canvas.drawText("2", 280f, 355f, exposant_paint)
                    canvas.drawText("2", 335f, 355f, exposant_paint)
                    canvas.drawLine(190f, 390f, 340f, 390f, Blue_paint)
                    canvas.drawText("2.b.c", 235f, 420f, Black_paint)

                    canvas.drawText("=> cos B = ", 25f, 495f, Blue_paint)
                    canvas.drawText(" a - b + c", 200f, 475f, Black_paint)
                    canvas.drawText("2", 225f, 450f, exposant_paint)
                    canvas.drawText("2", 280f, 450f, exposant_paint)
                    canvas.drawText("2", 335f, 450f, exposant_paint)
                    canvas.drawLine(190f, 485f, 340f, 485f, Blue_paint)
                    canvas.drawText("2.a.c", 235f, 515f, Black_paint)

                    canvas.drawText("=> cos C = ", 25f, 590f, Blue_paint)
                    canvas.drawText(" a + b - c", 200f, 570f, Black_paint)
                    canvas.drawText("2", 225f, 545f, exposant_paint)
                    canvas.drawText("2", 280f, 545f, exposant_paint)
                    canvas.drawText("2", 335f, 545f, exposant_paint)
                    canvas.drawLine(190f, 580f, 340f, 580f, Blue_paint)
                    canvas.drawText("2.a.b", 235f, 610f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Text-only lesson: three projection identities, with no figure.
                8 -> {
                    canvas.drawText("Loi des Projections :", 25f, 75f, Red_paint)
                    canvas.drawText("a = b.cos C + c.cos B", 25f, 175f, Black_paint)
                    canvas.drawText("b = c.cos A + a.cos C", 25f, 250f, Black_paint)
                    canvas.drawText("c = a.cos B + b.cos A", 25f, 325f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Circle of radius 180 centred at (w/2, 300). The oval below is that circle's
                // bounding square, so the wedge drawn from it shares the circle's centre and
                // radius.
                9 -> {
                    canvas.drawCircle(w / 2.toFloat(), 300f, 180f, Blue_paint)
                    val oval: RectF = RectF(w / 2.toFloat() - 180f, 120f, w / 2.toFloat() + 180f, 480f)
                    val oval2: RectF = RectF(w / 2.toFloat() - 50f, 250f, w / 2.toFloat() + 50f, 350f)
                    // Angles are measured clockwise from the positive x axis, so a start of -45
                    // with a sweep of -45 covers the sector from up-right to straight up.
                    // useCenter = true closes it with two radii.
                    canvas.drawArc(oval, -45f, -45f, true, Blue_paint)
                    // Same angles on a 50 px radius, giving a small red arc near the centre that
                    // marks the sector's angle.
                    canvas.drawArc(oval2, -45f, -45f, true, Red_paint)
                    canvas.drawText("r", w / 2.toFloat() - 30f, 210f, Black_paint)
                    canvas.drawText("Périmètre = 2π x r ", 25f, 550f, Black_paint)
                    canvas.drawText("Aire =  π x r x r ", 25f, 625f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Square 200 px on a side centred on w/2, with its diagonal from the top-left to
                // the bottom-right corner.
                10 -> {
                    canvas.drawRect(w / 2.toFloat() - 100f, 75f, w / 2.toFloat() + 100f, 275f, Blue_paint)
                    canvas.drawText("a", w / 2.toFloat(), 50f, Black_paint)
                    // This diagonal passes through the square's centre (w/2, 175), which is why
                    // the "d" label is placed just above it at y = 155.
                    canvas.drawLine(w / 2.toFloat() - 100f, 75f, w / 2.toFloat() + 100f, 275f, Blue_paint)
                    canvas.drawText("d", w / 2.toFloat(), 155f, Black_paint)
                    canvas.drawText("Périmètre = a x 4 ", 25f, 350f, Black_paint)
                    canvas.drawText("Aire =  a x a ", 25f, 425f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Rectangle 300 px wide and 200 px high with one diagonal. The "a" label sits 30
                // px left of the left side at mid-height.
                11 -> {
                    canvas.drawRect(w / 2.toFloat() - 150f, 75f, w / 2.toFloat() + 150f, 275f, Blue_paint)
                    canvas.drawText("b", w / 2.toFloat(), 50f, Black_paint)
                    canvas.drawText("a", w / 2.toFloat() - 180, 175f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 150f, 75f, w / 2.toFloat() + 150f, 275f, Blue_paint)
                    canvas.drawText("d", w / 2.toFloat(), 155f, Black_paint)
                    canvas.drawText("Périmètre = (a + b) x 2 ", 25f, 350f, Black_paint)
                    canvas.drawText("Aire =  a x b ", 25f, 425f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Rhombus with vertices at w/2 ± 150 on y = 175 and at w/2 on y = 75 and 275. Its
                // diagonals are 300 px (blue, labelled D) and 200 px (red, labelled d).
                12 -> {
                    canvas.drawLine(w / 2.toFloat() - 150f, 175f, w / 2.toFloat(), 75f, Black_paint)
                    canvas.drawLine(w / 2.toFloat(), 75f, w / 2.toFloat() + 150f, 175f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() + 150f, 175f, w / 2.toFloat(), 275f, Black_paint)
                    canvas.drawLine(w / 2.toFloat(), 275f, w / 2.toFloat() - 150f, 175f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 150f, 175f, w / 2.toFloat() + 150f, 175f, Blue_paint)
                    canvas.drawLine(w / 2.toFloat(), 75f, w / 2.toFloat(), 275f, Red_paint)
                    canvas.drawText("a", w / 2.toFloat() - 85f, 90f, Black_paint)
                    canvas.drawText("A", w / 2.toFloat() - 180f, 175f, Black_paint)
                    canvas.drawText("B", w / 2.toFloat(), 50f, Black_paint)
                    canvas.drawText("d", w / 2.toFloat() - 30f, 145f, Red_paint)
                    canvas.drawText("D", w / 2.toFloat() - 50f, 205f, Blue_paint)
                    canvas.drawText("Périmètre = a x 4 ", 25f, 350f, Black_paint)
                    canvas.drawText("Aire = ", 25f, 450f, Black_paint)
                    canvas.drawText("(d x D)", 135f, 430f, Black_paint)
                    canvas.drawLine(130f, 440f, 235f, 440f, Black_paint)
                    canvas.drawText("2", 180f, 480f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Parallelogram whose top edge (w/2-150..w/2+150 at y = 75) and bottom edge
                // (w/2-200..w/2+100 at y = 275) are both 300 px. The blue vertical from the
                // top-left corner shows the 200 px height H.
                13 -> {
                    canvas.drawLine(w / 2.toFloat() - 200f, 275f, w / 2.toFloat() + 100f, 275f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 200f, 275f, w / 2.toFloat() - 150f, 75f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 150f, 75f, w / 2.toFloat() + 150f, 75f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() + 150f, 75f, w / 2.toFloat() + 100f, 275f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 150f, 75f, w / 2.toFloat() - 150f, 275f, Blue_paint)
                    canvas.drawText("b", w / 2.toFloat(), 50f, Black_paint)
                    canvas.drawText("a", w / 2.toFloat() - 200, 175f, Black_paint)
                    canvas.drawText("H", w / 2.toFloat() - 140f, 175f, Blue_paint)
                    canvas.drawText("A", w / 2.toFloat() - 160f, 65f, Black_paint)
                    canvas.drawText("Périmètre = (a + b) x 2 ", 25f, 350f, Black_paint)
                    canvas.drawText("Aire = H x b ", 25f, 425f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Trapezoid with a 400 px bottom base (B) and a 300 px top base (b). Both slanted
                // sides move 50 px horizontally, and the blue vertical shows the height H.
                14 -> {
                    canvas.drawLine(w / 2.toFloat() - 200f, 275f, w / 2.toFloat() + 200f, 275f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 200f, 275f, w / 2.toFloat() - 150f, 75f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 150f, 75f, w / 2.toFloat() + 150f, 75f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() + 150f, 75f, w / 2.toFloat() + 200f, 275f, Black_paint)
                    canvas.drawLine(w / 2.toFloat() - 150f, 75f, w / 2.toFloat() - 150f, 275f, Blue_paint)
                    canvas.drawText("b", w / 2.toFloat(), 50f, Black_paint)
                    canvas.drawText("B", w / 2.toFloat(), 310f, Black_paint)
                    canvas.drawText("a", w / 2.toFloat() - 200, 175f, Black_paint)
                    canvas.drawText("c", w / 2.toFloat() + 210, 175f, Black_paint)
                    canvas.drawText("H", w / 2.toFloat() - 140f, 175f, Blue_paint)
                    canvas.drawText("Périmètre = (a + b + c + B)", 25f, 350f, Black_paint)
                    canvas.drawText("Aire = ", 25f, 450f, Black_paint)
                    canvas.drawText("(B + b) x H", 135f, 430f, Black_paint)
                    // Fraction bar 165 px long, covering the wider numerator "(B + b) x H" that
                    // starts at x = 135.
                    canvas.drawLine(130f, 440f, 295f, 440f, Black_paint)
                    canvas.drawText("2", 240f, 480f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
                // Regular pentagon of radius 150 centred at (w/2, 200), with its apothem H, one
                // radius r, and a side label a placed using the helper's vertex angles.
                15 -> {
                    // The helper places vertex 0 at angle 0 and each following vertex 2π/5 further
                    // on. With y growing downwards, the vertices go clockwise on screen.
                    canvas.drawPath(drawPolygonPath(5, 150F, w / 2.toFloat(), 200f), Blue_paint)
                    // Angles in radians: pi/5, 2pi/5 and -3pi/5
                    var h_cal: Double =
                        Math.sqrt(
                            Math.pow(150.0, 2.0) - Math.pow(150.0 * Math.sin(0.6283185307179586), 2.0)
                        )
                    // h_cal is the distance from the centre to the middle of a side: sqrt(150² −
                    // (150·sin(π/5))²) = 150·cos(π/5) ≈ 121.4. Going that far at angle π/5,
                    // halfway between vertices 0 and 1, lands on the midpoint of the first side,
                    // so this line is the apothem.
                    val x2 = (h_cal * Math.cos(0.6283185307179586)) + (w / 2.toFloat())
                    val y2 = (h_cal * Math.sin(0.6283185307179586)) + (200)
                    canvas.drawLine(w / 2.toFloat(), 200f, x2.toFloat(), y2.toFloat(), Blue_paint)
                    // Point at full radius 150 and angle 2π/5, which is exactly vertex 1 of the
                    // helper's path, so this line is a radius.
                    val x3 = Math.cos(1.2566370614359172) * 150 + w / 2.toFloat()
                    val y3 = Math.sin(1.2566370614359172) * 150 + 200
                    canvas.drawLine(w / 2.toFloat(), 200f, x3.toFloat(), y3.toFloat(), Blue_paint)
                    canvas.drawText("H", x2.toFloat() - 60, y2.toFloat() - 50, Black_paint)
                    // The "r" label sits halfway along the radius (factor 150 / 2), shifted 30 px
                    // left so it does not overlap the line.
                    canvas.drawText(
                        "r",
                        (Math.cos(1.2566370614359172) * 150 / 2 + w / 2.toFloat()).toFloat() - 30,
                        (Math.sin(1.2566370614359172) * 150 / 2 + 200).toFloat(),
                        Black_paint
                    )
                    // Angle -3π/5 is halfway between vertices 3 and 4, which sit at 6π/5 and 8π/5
                    // (that is, -4π/5 and -2π/5). So the point at distance h_cal is the midpoint
                    // of the upper side, and the label is raised 20 px above it.
                    canvas.drawText(
                        "a",
                        ((Math.cos(-1.8849555921538759)) * h_cal + w / 2.toFloat()).toFloat(),
                        (Math.sin(-1.8849555921538759) * h_cal + 200).toFloat() - 20,
                        Black_paint
                    )
                    // Generic formulas in terms of n, the side a and the apothem H, laid out like
                    // the fractions in lessons 12 and 14.
                    canvas.drawText("n : nombre de cotés.", 25f, 425f, Black_paint)
                    canvas.drawText("Périmètre = a x n", 25f, 475f, Black_paint)
                    canvas.drawText("Aire = ", 25f, 600f, Black_paint)
                    canvas.drawText("a x n x H", 135f, 580f, Black_paint)
                    canvas.drawLine(130f, 590f, 295f, 590f, Black_paint)
                    canvas.drawText("2", 200f, 630f, Black_paint)
                    canvas.drawBitmap(bmp, 0f, 0f, null)
                    draw_img.setImageBitmap(bmp)
                    draw_img.invalidate()
                }
            }
        }

        // Returned before any drawing has happened; the ImageView is filled later, when the posted
        // block runs.
        return root
    }

    /**
     * Builds a closed path through `sides` points spaced evenly on a circle of `radius` around
     * (cx, cy), starting at angle 0. The default centre (radius, radius) keeps the whole circle,
     * and so every vertex, at non-negative coordinates.
     */
    private fun drawPolygonPath(sides: Int, radius: Float, cx: Float = radius, cy: Float = radius): Path {
        // Angle between consecutive vertices seen from the centre, for example 2π/5 ≈ 1.257 rad
        // (72°) for a pentagon.
        val internalAngle: Double = 2.0 * Math.PI / sides
        val path = Path()
        // Angle 0 puts the first vertex at (cx + radius, cy), directly to the right of the centre.
        path.moveTo(cx + radius * Math.cos(0.0).toFloat(), cy + radius * Math.sin(0.0).toFloat())
        // Adds vertices 1 through sides − 1. With sides = 1 the loop does not run and the path
        // holds only the starting point.
        for (n in 1 until sides) {
            val x: Float = cx + (Math.cos(internalAngle * n) * radius).toFloat()
            val y: Float = cy + (radius * Math.sin(internalAngle * n)).toFloat()
            path.lineTo(x, y)
        }
        // close() draws the final edge from the last vertex back to vertex 0, so the loop never
        // has to revisit angle 2π.
        path.close()
        return path
    }
}
