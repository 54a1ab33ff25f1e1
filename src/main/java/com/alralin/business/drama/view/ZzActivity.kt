/*
 * Shows a screen from activity_zz, pushes its root layout below the status bar by padding the top
 * with the status bar's height, and closes itself when the back image is tapped.
 */
package com.alralin.business.drama.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.alralin.R
import com.alralin.common.utility.UIUtil

class ZzActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_zz)

        findViewById<LinearLayout>(R.id.root).setPadding(
            0, UIUtil.getStatusBarHeight(
                this
            ), 0, 0
        )

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }
}
