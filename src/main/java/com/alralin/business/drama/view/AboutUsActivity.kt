/*
 * Shows a static page whose back button closes the screen and whose two text views each open
 * WebActivity, passing a page title and a web address as the "title" and "url" extras.
 */
package com.alralin.business.drama.view

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alralin.R

class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.xy).setOnClickListener {

            // Each tap builds a new Intent from the clicked view's context; the extras are this
            // screen's only input to WebActivity.
            val intent = Intent(it.context,WebActivity::class.java)
            intent.putExtra("title","用户协议")
            intent.putExtra("url","https://app.example/shop/p/duanjuyonghuxieyi.html")
            startActivity(intent)
        }

        // This uses the same launch pattern as above, with a different title and address.
        findViewById<TextView>(R.id.zc).setOnClickListener {
            val intent = Intent(it.context,WebActivity::class.java)
            intent.putExtra("title","隐私政策")
            intent.putExtra("url","https://policy.example/shop/p/yinsizhengce_android.html")
            startActivity(intent)
        }

    }

}
