/*
 * Turns finger gestures on a drawing area into live geometry previews and committed drawing steps,
 * and keeps all of its state on the shared fragment. A press records where the touch landed and
 * hides the keyboard grid. Each move then wipes the preview and intersection canvases, redraws the
 * current tool's shape from the finger position, lays the saved board bitmap over it, and shows
 * fragment.bmp in the image view. A release that follows a drawn move copies the preview onto the
 * real canvas, stores a snapshot for undo along with the intersection bitmap, and advances every
 * tool's stage string, so multi-step tools need one press-drag-release per step. The text tool
 * works differently: its move sets a flag that the release turns into keyboard entry.
 */
package com.obtario.geometriefaciledemo.ui.notifications

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import androidx.core.view.drawToBitmap
import kotlin.math.abs

/**
 * The listener holds no state of its own. Every coordinate, stage string, canvas, paint, path and
 * bitmap it reads or writes lives on the fragment, so the fragment must have these ready before
 * the first touch arrives. gv_clavier is the keyboard grid that is shown and hidden for text
 * entry, and drawing_zone is the image view whose bitmap is set again on every move.
 */
class DrawingTouchListener(
    private val fragment: FicheTracageFragment,
    private val gv_clavier: GridView,
    private val drawing_zone: ImageView
) : View.OnTouchListener  {

    /**
     * Handles press, move and release, and always returns true, so the view keeps sending the rest
     * of the gesture to this listener. What a move does depends on draw_option and on that tool's
     * stage string; the release commits the result and advances the stages.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        // event.action is compared without masking. Secondary-finger events carry the pointer
        // index in their action value, so they match no branch and change nothing; ACTION_CANCEL
        // also matches nothing.
        when (event.action) {

            // Modo para hacer clic al tocar la pantalla
            MotionEvent.ACTION_DOWN -> {
                // The raw touch position is stored here, without the 100-pixel upward offset that
                // the shape tools apply during a move.
                fragment.x = event.x
                fragment.y = event.y
                // A 40 by 40 box centred on the touch; a touch at (100, 200) gives the box (80,
                // 180, 120, 220).
                fragment.rect = RectF(fragment.x - 20, fragment.y - 20, fragment.x + 20, fragment.y + 20);

                if (fragment.draw_option == 17) {
                    // Freehand mode starts its path at the raw touch point. MOVE then extends the
                    // path with lineTo, so without this moveTo the stroke would continue from
                    // wherever the path last ended.
                    fragment.draw_path.moveTo(event.getX(), event.getY())
                }

                // Any new touch hides the keyboard grid; only the text tool's release shows it
                // again.
                gv_clavier.visibility = View.GONE
            }

            // Modo para deslizar el dedo por la pantalla
            MotionEvent.ACTION_MOVE -> {

                // Every shape branch first clears both the preview and intersection canvases, so
                // each move redraws the whole preview from scratch and nothing from earlier moves
                // remains. Shape tools use event.y - 100 so the marked point sits above the
                // fingertip where it can be seen.
                when (fragment.draw_option) {
                    0 -> {//LINEA
                        // CLEAR mode sets the pixels to fully transparent. Drawing a transparent
                        // colour in the default mode would leave the old preview in place.
                        fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        fragment.canvas_for_intersection.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                        // line_etape is "point" during the first gesture, which only places the
                        // start point, and "line" during the second, which stretches the segment
                        // out from that point. ACTION_UP switches between the two values.
                        if (fragment.line_etape == "point") {
                            // pointX and pointY follow the finger until release, so the committed
                            // start point is the last position before the finger lifts.
                            fragment.pointX = event.getX()
                            fragment.pointY = event.getY() - 100

                            // A 50-pixel cross plus a red dot of radius 5 marks a placed point;
                            // the other tools below draw the same marker.
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX - 25,
                                fragment.pointY,
                                fragment.pointX + 25,
                                fragment.pointY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX,
                                fragment.pointY - 25,
                                fragment.pointX,
                                fragment.pointY + 25,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX,
                                fragment.pointY,
                                5.0f,
                                fragment.red_paint
                            )
                        } else if (fragment.line_etape == "line") {
                            // ab is the pixel length from the start point to the offset finger. A
                            // start of (100, 100) and a finger at (400, 500) give an end of (400,
                            // 400) and ab = sqrt(300² + 300²), about 424.26.
                            val ab = Math.sqrt(
                                Math.pow((event.getX() - fragment.pointX).toDouble(), 2.0) + Math.pow(
                                    (event.getY() - 100 - fragment.pointY).toDouble(),
                                    2.0
                                )
                            )

                            // In the "line" stage the cross marks the moving end point at the
                            // offset finger.
                            fragment.canvas_essaie.drawLine(
                                event.getX() - 25,
                                event.getY() - 100,
                                event.getX() + 25,
                                event.getY() - 100,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                event.getX(),
                                event.getY() - 125,
                                event.getX(),
                                event.getY() - 75,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                event.getX(),
                                event.getY() - 100,
                                5.0f,
                                fragment.red_paint
                            )

                            // The segment is drawn on both canvases: the preview shows it, and the
                            // intersection canvas holds the shape alone, without markers or label.
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX,
                                fragment.pointY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )
                            fragment.canvas_for_intersection.drawLine(
                                fragment.pointX,
                                fragment.pointY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )

                            // The label anchor is the segment's midpoint shifted 10 pixels right
                            // and down; a start of (100, 100) and an end of (300, 300) give (210,
                            // 210).
                            fragment.val_centerX = (event.getX() - fragment.pointX) / 2 + fragment.pointX + 10
                            fragment.val_centerY = (event.getY() - 100 - fragment.pointY) / 2 + fragment.pointY + 10

                            // The label is the length divided by 50, so 50 pixels count as one
                            // unit; a 150-pixel segment is labelled numberFormat(3.0).
                            fragment.canvas_essaie.drawText(
                                fragment.numberFormat(ab / 50),
                                (fragment.val_centerX),
                                (fragment.val_centerY),
                                fragment.red_paint
                            )
                        }

                        // drawing tells ACTION_UP that this gesture produced a preview to commit.
                        fragment.drawing = true
                        // The saved board is drawn after the fresh preview, so committed work sits
                        // above it. fragment.bmp is then shown, and invalidate requests a redraw.
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()

                    }


                    2 -> {//TRIANGULO
                        fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        fragment.canvas_for_intersection.drawColor(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.CLEAR
                        )

                        // triangle_cote steps through "point", "cote 1" and "cote 2" on successive
                        // releases: place the first vertex, then drag the first side, then drag
                        // the third vertex.
                        if (fragment.triangle_cote == "point") {
                            // angleX and angleY hold the first vertex; the circle tool below
                            // reuses these same fields for its centre.
                            fragment.angleX = event.getX()
                            fragment.angleY = event.getY() - 100

                            fragment.canvas_essaie.drawLine(
                                fragment.angleX - 25,
                                fragment.angleY,
                                fragment.angleX + 25,
                                fragment.angleY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.angleX,
                                fragment.angleY - 25,
                                fragment.angleX,
                                fragment.angleY + 25,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.angleX,
                                fragment.angleY,
                                5.0f,
                                fragment.red_paint
                            )
                        } else if (fragment.triangle_cote == "cote 1") {
                            // anglefinX and anglefinY follow the finger as the second vertex and
                            // keep their last values for the next stage.
                            fragment.anglefinX = event.getX()
                            fragment.anglefinY = event.getY() - 100


                            fragment.cote_a = fragment.numberFormat(
                                Math.sqrt(
                                    Math.pow(
                                        (fragment.anglefinX - fragment.angleX).toDouble(),
                                        2.0
                                    ) + Math.pow((fragment.anglefinY - fragment.angleY).toDouble(), 2.0)
                                ) / 50
                            ).toDouble()

                            // A cross marks the moving second vertex.
                            fragment.canvas_essaie.drawLine(
                                fragment.anglefinX - 25,
                                fragment.anglefinY,
                                fragment.anglefinX + 25,
                                fragment.anglefinY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.anglefinX,
                                fragment.anglefinY - 25,
                                fragment.anglefinX,
                                fragment.anglefinY + 25,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.anglefinX,
                                fragment.anglefinY,
                                5.0f,
                                fragment.red_paint
                            )

                            fragment.canvas_essaie.drawLine(
                                fragment.angleX,
                                fragment.angleY,
                                fragment.anglefinX,
                                fragment.anglefinY,
                                fragment.blue_paint
                            )
                            fragment.canvas_for_intersection.drawLine(
                                fragment.angleX,
                                fragment.angleY,
                                fragment.anglefinX,
                                fragment.anglefinY,
                                fragment.blue_paint
                            )

                            // The anchor lies midway along the first side, shifted by 10 pixels;
                            // this stage draws no text.
                            fragment.val_centerX = (event.getX() - fragment.angleX) / 2 + fragment.angleX + 10
                            fragment.val_centerY = (event.getY() - 100 - fragment.angleY) / 2 + fragment.angleY + 10
                        } else if (fragment.triangle_cote == "cote 2") {

                            // ac is the second side, measured from the first vertex to the offset
                            // finger, which becomes the third vertex.
                            val ac = Math.sqrt(
                                Math.pow(
                                    (event.getX() - fragment.angleX).toDouble(),
                                    2.0
                                ) + Math.pow((event.getY() - 100 - fragment.angleY).toDouble(), 2.0)
                            )

                            fragment.cote_b = fragment.numberFormat(ac / 50).toDouble()

                            // The second side runs from the first vertex to the finger and is
                            // drawn on both canvases.
                            fragment.canvas_essaie.drawLine(
                                fragment.angleX,
                                fragment.angleY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )
                            fragment.canvas_for_intersection.drawLine(
                                fragment.angleX,
                                fragment.angleY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )

                            // cote_c is the closing side from the second vertex to the finger. It
                            // is first computed in pixels, then replaced by its value in units.
                            fragment.cote_c = Math.sqrt(
                                Math.pow(
                                    (event.getX() - fragment.anglefinX).toDouble(),
                                    2.0
                                ) + Math.pow(
                                    (event.getY() - 100 - fragment.anglefinY).toDouble(),
                                    2.0
                                )
                            )

                            fragment.cote_c = fragment.numberFormat(fragment.cote_c / 50).toDouble()

                            // Law of cosines for the angle between sides a and b, which meet at
                            // the first vertex. With a = 3, b = 4 and c = 5 the cosine is (9 + 16
                            // - 25) / 24 = 0, so angleC is 90 degrees. If a or b is 0 the division
                            // is by zero, and a cosine outside -1..1 makes acos return NaN.
                            fragment.cosC =
                                (Math.pow(fragment.cote_a, 2.0) + Math.pow(
                                    fragment.cote_b,
                                    2.0
                                ) - Math.pow(
                                    fragment.cote_c,
                                    2.0
                                )) / (2.0 * fragment.cote_b * fragment.cote_a)
                            // acos returns radians in the range 0..pi; the next line converts them
                            // to degrees.
                            fragment.angleC = Math.acos(fragment.cosC)
                            fragment.angleC = Math.toDegrees(fragment.angleC)

                            // The angle between sides a and c, which meet at the second vertex.
                            // The 3-4-5 case gives (9 - 16 + 25) / 30 = 0.6, which is about 53.13
                            // degrees.
                            fragment.cosB =
                                (Math.pow(fragment.cote_a, 2.0) - Math.pow(
                                    fragment.cote_b,
                                    2.0
                                ) + Math.pow(
                                    fragment.cote_c,
                                    2.0
                                )) / (2.0 * fragment.cote_c * fragment.cote_a)
                            fragment.angleB = Math.acos(fragment.cosB)
                            fragment.angleB = Math.toDegrees(fragment.angleB)

                            // The angle at the finger vertex comes from the triangle's 180-degree
                            // sum rather than its own cosine, so for 3-4-5 it is about 36.87
                            // degrees, and any NaN from above carries into it.
                            fragment.angleA = 180.0 - fragment.angleC - fragment.angleB

                            // A cross marks the finger, which is the third vertex.
                            fragment.canvas_essaie.drawLine(
                                event.getX() - 25,
                                event.getY() - 100,
                                event.getX() + 25,
                                event.getY() - 100,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                event.getX(),
                                event.getY() - 125,
                                event.getX(),
                                event.getY() - 75,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                event.getX(),
                                event.getY() - 100,
                                5.0f,
                                fragment.red_paint
                            )

                            // The closing side, from the second vertex to the finger, completes
                            // the outline.
                            fragment.canvas_essaie.drawLine(
                                fragment.anglefinX,
                                fragment.anglefinY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )
                            fragment.canvas_for_intersection.drawLine(
                                fragment.anglefinX,
                                fragment.anglefinY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )

                            fragment.val_centerX = (event.getX() - fragment.angleX) / 2 + fragment.angleX + 10
                            fragment.val_centerY =
                                (event.getY() - 100 - fragment.angleY) / 2 + fragment.angleY + 10
                            // The label anchor ends at the midpoint of the closing side, shifted
                            // 10 pixels right and down.
                            fragment.val_centerX = (event.
                                getX() - fragment.anglefinX) / 2 + fragment.anglefinX + 10
                            fragment.val_centerY = (event.getY() - 100 - fragment.anglefinY) / 2 + fragment.anglefinY + 10

                        }

                        fragment.drawing = true
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()
                    }
                    3 -> {//CERCULO
                        fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        fragment.canvas_for_intersection.drawColor(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.CLEAR
                        )

                        // cercle_etape alternates between "point", which places the centre in
                        // angleX and angleY, and "cercle", which drags out the radius.
                        if (fragment.cercle_etape == "point") {
                            fragment.angleX = event.getX()
                            fragment.angleY = event.getY() - 100

                            fragment.canvas_essaie.drawLine(
                                fragment.angleX - 25,
                                fragment.angleY,
                                fragment.angleX + 25,
                                fragment.angleY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.angleX,
                                fragment.angleY - 25,
                                fragment.angleX,
                                fragment.angleY + 25,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.angleX,
                                fragment.angleY,
                                5.0f,
                                fragment.red_paint
                            )
                        } else if (fragment.cercle_etape == "cercle") {
                            // bd is the radius: the distance from the centre to the offset finger.
                            // A centre at (200, 200) and a finger at (260, 380) give an offset of
                            // (60, 80) and a radius of 100.
                            val bd = Math.sqrt(
                                Math.pow(
                                    (event.getX() - fragment.angleX).toDouble(),
                                    2.0
                                ) + Math.pow((event.getY() - 100 - fragment.angleY).toDouble(), 2.0)
                            )

                            // The same circle is drawn on the intersection canvas, there in black
                            // paint.
                            fragment.canvas_essaie.drawCircle(
                                fragment.angleX,
                                fragment.angleY,
                                bd.toFloat(),
                                fragment.blue_paint
                            )
                            fragment.canvas_for_intersection.drawCircle(
                                fragment.angleX,
                                fragment.angleY,
                                bd.toFloat(),
                                fragment.black_paint
                            )
                            // The anchor lies halfway along the radius, shifted 10 pixels; this
                            // branch draws no text.
                            fragment.val_centerX = (event.
                                getX() - fragment.angleX) / 2 + fragment.angleX + 10
                            fragment.val_centerY = (event.getY() - 100 - fragment.angleY) / 2 + fragment.angleY + 10

                            // The radius is drawn as a black line from the centre to the finger.
                            fragment.canvas_essaie.drawLine(
                                fragment.angleX,
                                fragment.angleY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.black_paint
                            )
                        }

                        fragment.drawing = true
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()
                    }
                    4 -> {//RECTANGULO
                        fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        fragment.canvas_for_intersection.drawColor(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.CLEAR
                        )

                        // rectangle_etap alternates between "point", which places the first
                        // corner, and "rect", where the opposite corner follows the finger.
                        if (fragment.rectangle_etap == "point") {
                            fragment.pointX = event.getX()
                            fragment.pointY = event.getY() - 100

                            fragment.canvas_essaie.drawLine(
                                fragment.pointX - 25,
                                fragment.pointY,
                                fragment.pointX + 25,
                                fragment.pointY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX,
                                fragment.pointY - 25,
                                fragment.pointX,
                                fragment.pointY + 25,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX,
                                fragment.pointY,
                                5.0f,
                                fragment.red_paint
                            )
                        } else if (fragment.rectangle_etap == "rect") {
                            // The axis-aligned rectangle uses the stored corner and the offset
                            // finger as opposite corners.
                            fragment.canvas_essaie.drawRect(
                                fragment.pointX,
                                fragment.pointY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )

                            fragment.numberFormat(
                                Math.abs((event.getX() - fragment.pointX).toDouble()) / 50
                            )
                            fragment.numberFormat(
                                Math.abs((event.getY() - 100 - fragment.pointY).toDouble()) / 50
                            )

                            // Markers go at the finger corner and at the two other corners,
                            // (pointX, fingerY) and (fingerX, pointY).
                            fragment.canvas_essaie.drawCircle(
                                event.getX(),
                                event.getY() - 100,
                                5.0f,
                                fragment.red_paint
                            )

                            fragment.canvas_essaie.drawLine(
                                event.getX() - 25,
                                event.getY() - 100,
                                event.getX() + 25,
                                event.getY() - 100,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                event.getX(),
                                event.getY() - 125,
                                event.getX(),
                                event.getY() - 75,
                                fragment.black_paint
                            )

                            // This corner takes the first corner's x and the finger's y.
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX,
                                event.getY() - 100,
                                5.0f,
                                fragment.red_paint
                            )

                            fragment.canvas_essaie.drawLine(
                                fragment.pointX - 25,
                                event.getY() - 100,
                                fragment.pointX + 25,
                                event.getY() - 100,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX,
                                event.getY() - 125,
                                fragment.pointX,
                                event.getY() - 75,
                                fragment.black_paint
                            )

                            // This corner takes the finger's x and the first corner's y.
                            fragment.canvas_essaie.drawCircle(
                                event.getX(),
                                fragment.pointY,
                                5.0f,
                                fragment.red_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                event.getX() - 25,
                                fragment.pointY,
                                event.getX() + 25,
                                fragment.pointY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                event.getX(),
                                fragment.pointY - 25,
                                event.getX(),
                                fragment.pointY + 25,
                                fragment.black_paint
                            )

                            // Only the rectangle outline goes on the intersection canvas, without
                            // markers.
                            fragment.canvas_for_intersection.drawRect(
                                fragment.pointX,
                                fragment.pointY,
                                event.getX(),
                                event.getY() - 100,
                                fragment.blue_paint
                            )

                            // The anchor is the exact centre of the rectangle, with no 10-pixel
                            // shift; corners (0, 0) and (200, 100) give (100, 50).
                            fragment.val_centerX = (event.
                                getX() - fragment.pointX) / 2 + fragment.pointX
                            fragment.val_centerY =
                                (event.getY() - 100 - fragment.pointY) / 2 + fragment.pointY
                        }

                        fragment.drawing = true
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()
                    }
                    5 -> {//LOSANGE
                        fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        fragment.canvas_for_intersection.drawColor(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.CLEAR
                        )

                        // lozange_etap alternates between "point", which places the centre, and
                        // "lozange", which sets the size.
                        if (fragment.lozange_etap == "point") {
                            fragment.pointX = event.getX()
                            fragment.pointY = event.getY() - 100

                            fragment.canvas_essaie.drawLine(
                                fragment.pointX - 25,
                                fragment.pointY,
                                fragment.pointX + 25,
                                fragment.pointY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX,
                                fragment.pointY - 25,
                                fragment.pointX,
                                fragment.pointY + 25,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX,
                                fragment.pointY,
                                5.0f,
                                fragment.red_paint
                            )
                        } else if (fragment.lozange_etap == "lozange") {
                            // medicion and hauteur are the signed horizontal and vertical offsets
                            // from the centre to the offset finger; a centre of (100, 100) with
                            // the finger at (160, 280) gives 60 and 80.
                            val medicion = event.getX() - fragment.pointX
                            val hauteur = event.getY() - 100 - fragment.pointY
                            val lado =
                                Math.sqrt(Math.pow(medicion.toDouble(), 2.0) + Math.pow(
                                    hauteur.toDouble(),
                                    2.0
                                ))

                            // The four sides join the horizontal vertices (pointX ± medicion,
                            // pointY) to the vertical ones (pointX, pointY ± |hauteur|), so the
                            // shape is symmetric on whichever side of the centre the finger lies.
                            // With 60 and 80 the vertices are (40, 100), (160, 100), (100, 20) and
                            // (100, 180).
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX - medicion,
                                fragment.pointY,
                                fragment.pointX,
                                fragment.pointY - abs(hauteur),
                                fragment.blue_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX - medicion,
                                fragment.pointY,
                                fragment.pointX,
                                fragment.pointY + abs(hauteur),
                                fragment.blue_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX + medicion,
                                fragment.pointY,
                                fragment.pointX,
                                fragment.pointY - abs(hauteur),
                                fragment.blue_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX + medicion,
                                fragment.pointY,
                                fragment.pointX,
                                fragment.pointY + abs(hauteur),
                                fragment.blue_paint
                            )
                            // The two diagonals are drawn in black.
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX - medicion,
                                fragment.pointY,
                                fragment.pointX + medicion,
                                fragment.pointY,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                fragment.pointX,
                                fragment.pointY - abs(hauteur),
                                fragment.pointX,
                                fragment.pointY + abs(hauteur),
                                fragment.black_paint
                            )

                            // A red dot marks each of the four vertices.
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX - medicion,
                                fragment.pointY,
                                5.0f,
                                fragment.red_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX + medicion,
                                fragment.pointY,
                                5.0f,
                                fragment.red_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX,
                                fragment.pointY - abs(hauteur),
                                5.0f,
                                fragment.red_paint
                            )
                            fragment.canvas_essaie.drawCircle(
                                fragment.pointX,
                                fragment.pointY + abs(hauteur),
                                5.0f,
                                fragment.red_paint
                            )

                            // The anchor lies midway toward the (pointX + medicion) vertex in x
                            // and halfway down the vertical half-diagonal in y, plus 10 pixels
                            // each way; the example above gives (140, 150).
                            fragment.val_centerX = fragment.pointX + medicion / 2 + 10
                            fragment.val_centerY = fragment.pointY + (abs(hauteur) / 2) + 10

                            fragment.val_centerX = fragment.pointX + medicion / 2 + 10
                            fragment.val_centerY = fragment.pointY + (abs(hauteur) / 2) + 10
                        }

                        fragment.drawing = true
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()

                    }
                    9 -> {//PUNTO
                        fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        fragment.canvas_for_intersection.drawColor(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.CLEAR
                        )


                        // The point tool has no stages: each move places the single point again,
                        // and the position at release is the one committed.
                        fragment.pointX = event.getX()
                        fragment.pointY = event.getY() - 100

                        fragment.canvas_essaie.drawLine(
                            fragment.pointX - 25,
                            fragment.pointY,
                            fragment.pointX + 25,
                            fragment.pointY,
                            fragment.black_paint
                        )
                        fragment.canvas_essaie.drawLine(
                            fragment.pointX,
                            fragment.pointY - 25,
                            fragment.pointX,
                            fragment.pointY + 25,
                            fragment.black_paint
                        )
                        fragment.canvas_essaie.drawCircle(
                            fragment.pointX,
                            fragment.pointY,
                            5.0f,
                            fragment.red_paint
                        )



                        fragment.drawing = true
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()
                    }
                    14 -> {//PUNTO MEDIO
                        fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        fragment.canvas_for_intersection.drawColor(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.CLEAR
                        )


                        // milieu_etap alternates between "point", the first endpoint with a blue
                        // dot, and "next_point", the second endpoint together with the red
                        // midpoint.
                        if (fragment.milieu_etap == "point") {
                            // This stored position is the first endpoint that the "next_point"
                            // stage measures from.
                            fragment.pointX = event.getX()
                            fragment.pointY = event.getY() - 100

                            fragment.canvas_essaie.drawLine(
                                event.getX() - 25,
                                event.getY() - 100,
                                event.getX() + 25,
                                event.getY() - 100,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                event.getX(),
                                event.getY() - 125,
                                event.getX(),
                                event.getY() - 75,
                                fragment.black_paint
                            )

                            fragment.canvas_essaie.drawCircle(
                                event.getX(),
                                event.getY() - 100,
                                5.0f,
                                fragment.blue_paint
                            )
                        } else if (fragment.milieu_etap == "next_point") {
                            // (milieuX, milieuY) is the midpoint between the stored first point and
                            // the offset finger position. A first point at (0, 0) and a finger at
                            // (200, 300) give (100, 100).
                            val medicion = event.getX() - fragment.pointX
                            val milieuX = medicion / 2 + fragment.pointX
                            val milieuY = (event.getY() - 100 - fragment.pointY) / 2 + fragment.pointY

                            // A cross and a blue dot mark the second endpoint at the finger.
                            fragment.canvas_essaie.drawLine(
                                event.getX() - 25,
                                event.getY() - 100,
                                event.getX() + 25,
                                event.getY() - 100,
                                fragment.black_paint
                            )
                            fragment.canvas_essaie.drawLine(
                                event.getX(),
                                event.getY() - 125,
                                event.getX(),
                                event.getY() - 75,
                                fragment.black_paint
                            )

                            fragment.canvas_essaie.drawCircle(
                                event.getX(),
                                event.getY() - 100,
                                5.0f,
                                fragment.blue_paint
                            )

                            // Only the midpoint gets a red dot; no segment joins the two
                            // endpoints.
                            fragment.canvas_essaie.drawCircle(
                                milieuX,
                                milieuY,
                                5.0f,
                                fragment.red_paint
                            )
                        }

                        fragment.drawing = true
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()
                    }
                    17 -> {//DRAWING
                        // Freehand mode extends the path to the raw finger position, without the
                        // offset. The preview is not cleared, and the whole path so far is redrawn
                        // on each move.
                        fragment.draw_path.lineTo(event.getX(), event.getY())

                        fragment.drawing = true
                        fragment.canvas_essaie.drawPath(fragment.draw_path, fragment.pen_paint)
                        fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                        drawing_zone.setImageBitmap(fragment.bmp)
                        drawing_zone.invalidate()
                    }
                    18 -> {//TEXTO
                        // The text tool acts only while text_etap is "point"; while it is "text",
                        // moves leave everything unchanged.
                        if (fragment.text_etap == "point") {

                            fragment.canvas_essaie.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            fragment.canvas_for_intersection.drawColor(
                                Color.TRANSPARENT,
                                PorterDuff.Mode.CLEAR
                            )

                            // The text position uses raw coordinates, unlike the shape tools, and
                            // current_text is emptied for the entry that follows.
                            fragment.pointX = event.getX()
                            fragment.pointY = event.getY()
                            fragment.current_text = ""
                            // drawing stays unset, so ACTION_UP skips the commit block and only
                            // the mesuring check below runs.
                            fragment.mesuring = true

                            // The saved board is drawn again so the view shows it with no leftover
                            // preview.
                            fragment.canvas_essaie.drawBitmap(fragment.bmp_save, 0f, 0f, null)
                            drawing_zone.setImageBitmap(fragment.bmp)
                            drawing_zone.invalidate()
                        }
                    }
                }
            }


            // Modo para soltar el toque
            MotionEvent.ACTION_UP -> {

                // Commits only after a move has drawn a preview; a tap without movement leaves the
                // stages and history unchanged.
                if (fragment.drawing) {
                    // The real canvas is wiped and then receives fragment.bmp, which is the
                    // preview combined with the saved board.
                    fragment.canvas_real.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    fragment.canvas_real.drawBitmap(fragment.bmp, 0f, 0f, null)

                    // The snapshot is taken from the image view as displayed, as a new ARGB_8888
                    // bitmap, and appended to the undo history.
                    fragment.bmp_current =
                        drawing_zone.drawToBitmap(Bitmap.Config.ARGB_8888)
                    fragment.bmp_arraylist.add(fragment.bmp_current)
                    // undo_index points at the snapshot just added, which is the last index of
                    // bmp_arraylist.
                    fragment.undo_index = fragment.bmp_arraylist.size - 1

                    // bmps gets one intersection-bitmap entry per commit, alongside each snapshot
                    // added to bmp_arraylist.
                    fragment.bmps.add(fragment.bmp_for_intersection)
                    fragment.drawing = false

                    // Every stage field advances on each commit, whatever draw_option was used.
                    // The two-step tools flip between their values and the triangle cycles through
                    // three; a value outside the listed strings stays unchanged.
                    if (fragment.line_etape == "point") {
                        fragment.line_etape = "line"
                    } else if (fragment.line_etape == "line")
                        fragment.line_etape = "point"


                    // cercle_etape, rectangle_etap, lozange_etap and milieu_etap each toggle
                    // between their two values in the same way as line_etape.
                    if (fragment.cercle_etape == "point") {
                        fragment.cercle_etape =
                            "cercle"
                    } else if (fragment.cercle_etape == "cercle")
                        fragment.cercle_etape = "point"

                    if (fragment.rectangle_etap == "point") {
                        fragment.rectangle_etap =
                            "rect"
                    } else if (fragment.rectangle_etap == "rect")
                        fragment.rectangle_etap = "point"


                    if (fragment.lozange_etap == "point") {
                        fragment.lozange_etap =
                            "lozange"
                    } else if (fragment.lozange_etap == "lozange")
                        fragment.lozange_etap = "point"


                    if (fragment.milieu_etap == "point") {
                        fragment.milieu_etap =
                            "next_point"
                    } else if (fragment.milieu_etap == "next_point")
                        fragment.milieu_etap = "point"

                    // The triangle needs three committed gestures, for the vertex, the first side
                    // and the closing vertex, before it returns to "point".
                    if (fragment.triangle_cote == "point") {
                        fragment.triangle_cote = "cote 1"
                    } else if (fragment.triangle_cote == "cote 1") {
                        fragment.triangle_cote = "cote 2"
                    } else if (fragment.triangle_cote == "cote 2") {
                        fragment.triangle_cote = "point"
                    }

                    fragment.drawing = false
                }

                // mesuring is set only by the text tool's move. The release after it switches the
                // text tool to entry, copies the board for the keystrokes to draw on, and shows the
                // keyboard grid.
                if (fragment.mesuring) {
                    // A release while text_etap is already "text" does nothing here.
                    if (fragment.text_etap == "point") {

                        fragment.text_etap = "text"
                        // bmp_before_text is an immutable ARGB_8888 copy of the saved board, taken
                        // before any text is added.
                        fragment.bmp_before_text = fragment.bmp_save.copy(Bitmap.Config.ARGB_8888, false)
                        gv_clavier.visibility = View.VISIBLE
                    }
                }
            }
        }

        return true
    }
}
