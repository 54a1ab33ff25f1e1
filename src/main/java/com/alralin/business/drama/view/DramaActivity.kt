package com.alralin.business.drama.view

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.alralin.R
import com.alralin.business.drama.view.fragment.JxFragment
import com.alralin.common.utility.UIUtil

/**
 * Opened by every I*Service.start*Activity: the drama home widget of JxFragment, full screen.
 */
class DramaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama)
        findViewById<FrameLayout>(R.id.drama_container).setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.drama_container, JxFragment())
                .commit()
        }
    }
}
