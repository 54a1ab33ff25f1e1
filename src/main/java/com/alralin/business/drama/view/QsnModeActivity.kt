/*
 * Shows and toggles a mode flag stored under the "qsn_mode" key, and returns RESULT_OK when the
 * screen is left. init reads the flag and redraws the status image and texts. The button writes
 * the new value and then calls init again, so the screen shows what was just stored.
 */
package com.alralin.business.drama.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alralin.R
import com.alralin.common.utility.UIUtil
import com.alralin.service_api.utils.KVUtils

class QsnModeActivity : AppCompatActivity() {
    /**
     * Of the stored values, 0 (never set) and 2 both count as off, and 1 counts as on.
     */
    private var qsnMode = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qsn_mode)
        findViewById<LinearLayout>(R.id.root).setPadding(
            0,
            UIUtil.getStatusBarHeight(this@QsnModeActivity),
            0,
            0
        )
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // The same result is returned by back press.
            setResult(RESULT_OK)
            finish()
        }
        init()
        findViewById<TextView>(R.id.btn).setOnClickListener {
            // Off (0 or 2) becomes 1, and on (1 or any other value) becomes 2.
            if(qsnMode==0||qsnMode==2){
                KVUtils.addInt("qsn_mode",1)
            }else{
                KVUtils.addInt("qsn_mode",2)

            }
            init()
        }
    }

    private fun init(){
        qsnMode = KVUtils.queryInt("qsn_mode")
        if(qsnMode==0){
            // A first visit stores 2, but qsnMode stays 0 until the next init; both values show
            // the off state.
            KVUtils.addInt("qsn_mode",2)
        }
        if(qsnMode==0||qsnMode==2){
            findViewById<ImageView>(R.id.status_img).setBackgroundResource(R.mipmap.icon_105)
            findViewById<TextView>(R.id.status).setText("青少年模式未开启")
            findViewById<TextView>(R.id.btn).setText("打开青少年模式")

        }else{
            findViewById<ImageView>(R.id.status_img).setBackgroundResource(R.mipmap.icon_106)
            findViewById<TextView>(R.id.status).setText("青少年模式已开启")
            findViewById<TextView>(R.id.btn).setText("关闭青少年模式")
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }
}
