/*
 * Holds one mutable string, the text that clavier_custo_adapter shows in a row.
 */
package com.obtario.geometriefaciledemo

class clavier_custom_val (s:String){
    var s: String =s
}
