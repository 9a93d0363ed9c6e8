/*
 * Carries one drawable resource id, which custo_adapter shows per row.
 */
package com.obtario.geometriefaciledemo

class custom_val(
   var img: Int

)
