package com.alralin.business.drama.view

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alralin.R
import com.alralin.common.utility.UIUtil

/**
 * Shows the page of the "url" extra under the "title" extra. The back button closes the screen.
 */
class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<LinearLayout>(R.id.root).setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title).text = intent.getStringExtra("title")
        val web = findViewById<WebView>(R.id.web)
        // Links and redirects stay in this WebView instead of opening a browser.
        web.webViewClient = WebViewClient()
        web.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
