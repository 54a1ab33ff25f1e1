/*
 * Collects settings for a drama card item from five switches, a spinner and a width field, keeping
 * each in a field. Tapping the enter button passes them all to DramaCardActivity.start. Each
 * switch listener updates one field and its label. Each switch's checked state is assigned only
 * after its listener is attached, so any callback it triggers keeps field and label in step. The
 * spinner maps its position to a ClickEvent.
 */
package com.alralin.business.drama.view

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kyleduo.switchbutton.SwitchButton
import com.alralin.R
import com.alralin.business.drama.view.DramaCardActivity.ClickEvent

/**
 * 短剧卡片Item配置Activity
 */
class DramaCardConfigActivity : AppCompatActivity() {

    /**
     * Read only when the enter button is tapped.
     */
    private lateinit var viewSizeEditor: EditText
    /**
     * The hide flags are the inverse of their switches: checked means shown, so the default false
     * starts each switch checked.
     */
    private var hideSoundButton = false
    private var hideReplayButton = false
    /**
     * The mute, looping and auto-play flags follow their switches directly.
     */
    private var isMuteDefault = true
    private var isLooping = false
    private var isAutoPlay = true
    /**
     * NONE until the spinner reports a selection.
     */
    private var clickEvent = ClickEvent.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_card_config_activity)

        viewSizeEditor = findViewById(R.id.item_et_view_width)

        // Checked means the sound button is shown, so hideSoundButton becomes the negation of
        // isChecked.
        val soundSwitch =  findViewById<SwitchButton>(R.id.item_btn_hide_speaker)
        soundSwitch.setOnCheckedChangeListener { _, isChecked ->
            hideSoundButton = !isChecked
            findViewById<TextView>(R.id.item_tv_hide_speaker).text = if (isChecked) "显示" else "隐藏"
        }
        soundSwitch.isChecked = !hideSoundButton

        // This uses the same inverted mapping as the sound switch, starting checked because
        // hideReplayButton is false.
        val replaySwitch = findViewById<SwitchButton>(R.id.item_btn_hide_replay)
        replaySwitch.setOnCheckedChangeListener { _, isChecked ->
            hideReplayButton = !isChecked
            findViewById<TextView>(R.id.item_tv_hide_replay).text = if (isChecked) "显示" else "隐藏"
        }
        replaySwitch.isChecked = !hideReplayButton

        val muteSwitch = findViewById<SwitchButton>(R.id.item_btn_close_default_mute)
        muteSwitch.setOnCheckedChangeListener { _, isChecked ->
            isMuteDefault = isChecked
            findViewById<TextView>(R.id.item_tv_close_default_mute).text = if (isChecked) "开启" else "关闭"
        }
        // Starts checked, since isMuteDefault defaults to true.
        muteSwitch.isChecked = isMuteDefault

        val loopingSwitch = findViewById<SwitchButton>(R.id.item_btn_open_looping)
        loopingSwitch.setOnCheckedChangeListener { _, isChecked ->
            isLooping = isChecked
            findViewById<TextView>(R.id.item_tv_open_looping).text = if (isChecked) "开启" else "关闭"
        }
        loopingSwitch.isChecked = isLooping

        val autoPlaySwitch = findViewById<SwitchButton>(R.id.item_btn_close_auto_play)
        autoPlaySwitch.setOnCheckedChangeListener { _, isChecked ->
            isAutoPlay = isChecked
            findViewById<TextView>(R.id.item_tv_close_auto_play).text = if (isChecked) "开启" else "关闭"
        }
        autoPlaySwitch.isChecked = isAutoPlay

        val clickEventSpinner = findViewById<Spinner>(R.id.item_sp_click_event)
        // Entries come from a string array resource whose order must match the positions 0, 1 and
        // 2 mapped below.
        val adapter = ArrayAdapter.createFromResource(this, R.array.drama_click_event_planets_array,
                R.layout.drama_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        clickEventSpinner.adapter = adapter
        clickEventSpinner.onItemSelectedListener = object : AdapterView
        .OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Any position outside 0 to 2 leaves clickEvent unchanged.
                when (position) {
                    0 -> {
                        clickEvent = ClickEvent.NONE
                    }
                    1 -> {
                        clickEvent = ClickEvent.PLAY_CONTROL
                    }
                    2 -> {
                        clickEvent = ClickEvent.ENTER
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                clickEvent = ClickEvent.NONE
            }

        }

        findViewById<View>(R.id.btn_enter_drama_card).setOnClickListener {
            val text = viewSizeEditor.text.toString()
            // Strips every character that is not an ASCII digit. For example, "1 2 0" becomes "120"
            // and "-5" becomes "5".
            val regEx = "[^0-9]"
            var width = Regex(regEx).replace(text, "")
            // Empty input, input with nothing left after stripping, or a number too long for an
            // Int, falls back to a width of 100.
            if (width.toIntOrNull() == null) {
                width = 100.toString()
            }

            // Each setting is sent as its field value at tap time; after the stripping and
            // fallback above, toInt always parses.
            DramaCardActivity.start(this, width.toInt(), hideSoundButton, hideReplayButton,
                    isMuteDefault, isLooping, isAutoPlay, clickEvent)
        }
    }
}
