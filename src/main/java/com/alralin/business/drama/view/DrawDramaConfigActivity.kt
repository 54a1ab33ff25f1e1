/*
 * Collects settings for a drama feed screen and passes them to DrawDramaActivity.start when the
 * enter button is tapped. Switch listeners and a bottom dialog write the choices into fields of
 * this activity as the user changes them. The three number fields are read only at tap time.
 */
package com.alralin.business.drama.view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kyleduo.switchbutton.SwitchButton
import com.alralin.R

class DrawDramaConfigActivity : AppCompatActivity() {
    private var mChannelTv: TextView? = null

    /**
     * Starts at 7 so the screen matches the dialog's first option until the user picks another,
     * and at content type 4, the value for the mixed switch turned off.
     */
    private var drawChannelType = 7
    private var drawContentType = 4
    private var mode = "common"
    private var isHideInfo: Boolean = false
    private var isHideEnter: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.draw_drama_config_activity)

        mChannelTv = findViewById(R.id.item_btn_tv_channel_text)
        findViewById<View>(R.id.item_btn_channel).setOnClickListener {
            showBottomDialog()
        }


        findViewById<SwitchButton>(R.id.item_btn_info_switch).setOnCheckedChangeListener { _, isChecked ->
            this.isHideInfo = isChecked
        }

        findViewById<SwitchButton>(R.id.item_btn_enter_switch).setOnCheckedChangeListener { _, isChecked ->
            this.isHideEnter = isChecked
        }

        findViewById<SwitchButton>(R.id.item_btn_specific_switch).setOnCheckedChangeListener { _, isChecked ->
            this.mode = if (isChecked) "specific" else "common"
        }

        // Turned on gives 5, turned off goes back to 4.
        findViewById<SwitchButton>(R.id.item_btn_draw_mixed_switch).setOnCheckedChangeListener { _, isChecked ->
            this.drawContentType = if (isChecked) 5 else 4
        }

        findViewById<View>(R.id.btn_enter_mixed).setOnClickListener {
            // Each number keeps its default when its field is blank or not an integer, since the
            // exception is swallowed: a blank free field stays 1, and "abc" in the top id field
            // stays -1.
            var free = 1
            try {
                free = findViewById<EditText>(R.id.et_drama_free).text.toString().toInt()
            } catch (all: Exception) {
            }
            var free_after = -1
            try {
                free_after = findViewById<EditText>(R.id.et_drama_detail_free).text.toString().toInt()
            } catch (all: Exception) {
            }

            var top_id = -1
            try {
                top_id = findViewById<EditText>(R.id.et_drama_top_id).text.toString().toInt()
            } catch (all: Exception) {
            }
            DrawDramaActivity.start(
                this,
                drawChannelType,
                drawContentType,
                mode,
                isHideInfo,
                isHideEnter,
                free,
                free_after,
                top_id
            )
        }

    }

    private fun showBottomDialog() {
        // A new dialog is built on every tap, and its click listeners are attached after show().
        // The content view was set earlier, so the findViewById lookups can still reach the option
        // views.
        val dialog = Dialog(this, R.style.media_BottomDialog)
        val contentView: View = View.inflate(this, R.layout.dialog_bottom, null)
        dialog.setContentView(contentView)

        val dialogWindow = dialog.window

        dialogWindow!!.setGravity(Gravity.BOTTOM) //显示在底部

        val width = WindowManager.LayoutParams.MATCH_PARENT
        val height = WindowManager.LayoutParams.WRAP_CONTENT

        dialogWindow.setLayout(width, height)

        dialog.show()

        dialog.findViewById<View>(R.id.tv_all_with_theater).setOnClickListener {
            dialog.dismiss()
            // Each option closes the dialog, stores its channel type and updates the label, so the
            // label always shows the stored value. mChannelTv is set in onCreate, before any
            // dialog can open.
            drawChannelType = 7
            mChannelTv!!.text = "推荐+关注+剧场"
        }

        dialog.findViewById<View>(R.id.tv_all).setOnClickListener {
            dialog.dismiss()
            drawChannelType = 3
            mChannelTv!!.text = "推荐+关注"
        }

        dialog.findViewById<View>(R.id.tv_recommend).setOnClickListener {
            dialog.dismiss()
            drawChannelType = 1
            mChannelTv!!.text = "推荐"
        }
    }
}
