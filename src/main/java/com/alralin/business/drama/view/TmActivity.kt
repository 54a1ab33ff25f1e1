package com.alralin.business.drama.view

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import com.alralin.R

/**
 * Screen whose root layout closes the activity on the second tap.
 */
class TmActivity: Activity() {
    private var clickTimes = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tm)

        findViewById<LinearLayout>(R.id.root).setOnClickListener {
            // Only counts upward, so the activity finishes exactly on the second tap.
            clickTimes++
            if(clickTimes==2){
                finish()
            }
        }
    }
}
