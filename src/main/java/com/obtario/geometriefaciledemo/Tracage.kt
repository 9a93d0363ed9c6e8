/*
 * Shows the activity_tracage layout when created and holds no further logic.
 */
package com.obtario.geometriefaciledemo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class Tracage : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracage)
    }
}
