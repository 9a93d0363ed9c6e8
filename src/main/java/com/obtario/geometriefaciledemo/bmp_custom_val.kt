/*
 * Pairs a title with a decoded bitmap as one item for bmp_custo_adapter.
 */
package com.obtario.geometriefaciledemo

import android.graphics.Bitmap

class bmp_custom_val(str:String,bmp:Bitmap) {
    var str: String =str
    var bmp: Bitmap = bmp
}
