/*
 * Shows one drama card. onCreate asks the drama SDK for a drama list. When the list arrives,
 * loadCard builds the card for its first drama from the options that start put into the intent,
 * then appends the card's view to the root layout. The chosen ClickEvent decides what a tap on the
 * card does; ENTER hands the drama to DramaApiDetailActivity through that class's static fields.
 */
package com.alralin.business.drama.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaCardParams
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPElement
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.alralin.R
import com.alralin.common.utility.UIUtil

/**
 * The card of the first drama the drama SDK lists, built with the options of
 * DramaCardConfigActivity.
 */
class DramaCardActivity : AppCompatActivity() {

    /**
     * Crosses the intent as its name and is read back with valueOf, so the extra must hold exactly
     * a constant's name.
     */
    enum class ClickEvent { NONE, PLAY_CONTROL, ENTER }

    /**
     * Extra keys written by start and read back in loadCard; both sides must use the same names.
     */
    companion object {
        private const val TAG = "DramaCardActivity"
        private const val WIDTH = "width"
        private const val HIDE_SOUND = "hide_sound"
        private const val HIDE_REPLAY = "hide_replay"
        private const val MUTE = "mute"
        private const val LOOPING = "looping"
        private const val AUTO_PLAY = "auto_play"
        private const val CLICK_EVENT = "click_event"

        fun start(
            context: Context,
            width: Int,
            hideSoundButton: Boolean,
            hideReplayButton: Boolean,
            muteDefault: Boolean,
            looping: Boolean,
            autoPlay: Boolean,
            clickEvent: ClickEvent
        ) {
            val intent = Intent(context, DramaCardActivity::class.java)
            intent.putExtra(WIDTH, width)
            intent.putExtra(HIDE_SOUND, hideSoundButton)
            intent.putExtra(HIDE_REPLAY, hideReplayButton)
            intent.putExtra(MUTE, muteDefault)
            intent.putExtra(LOOPING, looping)
            intent.putExtra(AUTO_PLAY, autoPlay)
            intent.putExtra(CLICK_EVENT, clickEvent.name)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_card)
        findViewById<LinearLayout>(R.id.root).setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0)
        // The card can only be built once the list arrives, so all further work happens in this
        // callback.
        DPSdk.factory().requestAllDrama(1, 1, false, object : IDPWidgetFactory.DramaCallback {
            override fun onSuccess(list: MutableList<out DPDrama>?, map: MutableMap<String, Any>?) {
                // A null or empty list leaves the screen with no card and logs nothing.
                list?.firstOrNull()?.let { loadCard(it) }
            }

            override fun onError(code: Int, msg: String?) {
                // Errors are only logged, and the screen stays empty.
                Log.e(TAG, "code${code}msg${msg}")
            }
        })
    }

    private fun loadCard(drama: DPDrama) {
        // A missing extra falls back to NONE, the same as no click action.
        val clickEvent = ClickEvent.valueOf(intent.getStringExtra(CLICK_EVENT) ?: ClickEvent.NONE.name)
        val params = DPWidgetDramaCardParams().apply {
            // These fallbacks apply when the activity is opened without start: width 100, sound
            // and replay buttons shown, muted, not looping, auto-playing.
            width(intent.getIntExtra(WIDTH, 100))
            hideSoundButton(intent.getBooleanExtra(HIDE_SOUND, false))
            hideReplayButton(intent.getBooleanExtra(HIDE_REPLAY, false))
            muteDefault(intent.getBooleanExtra(MUTE, true))
            looping(intent.getBooleanExtra(LOOPING, false))
            autoPlay(intent.getBooleanExtra(AUTO_PLAY, true))
            clickListener {
                // clickEvent was read once before the listener was built, so every tap on this
                // card takes the same branch.
                when (clickEvent) {
                    ClickEvent.NONE -> {}
                    ClickEvent.PLAY_CONTROL -> Toast.makeText(this@DramaCardActivity, "播放控制", Toast.LENGTH_SHORT).show()
                    ClickEvent.ENTER -> enter(drama)
                }
            }
        }
        DPSdk.factory().loadDramaCard(params, drama.id, object : IDPWidgetFactory.Callback {
            override fun onSuccess(element: IDPElement?) {
                // A null element or view is ignored; otherwise the card is added after the root's
                // existing children.
                element?.view?.let { findViewById<LinearLayout>(R.id.root).addView(it) }
            }

            override fun onError(code: Int, msg: String?) {
                Log.e(TAG, "code${code}msg${msg}")
            }
        })
    }

    private fun enter(drama: DPDrama) {
        // The drama goes to the detail screen through its static fields, set before the start.
        drama.index = 1
        DramaApiDetailActivity.outerDrama = drama
        DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
        val intent = Intent(this, DramaApiDetailActivity::class.java)
        intent.putExtra(DramaApiDetailActivity.IS_FROM_CARD, true)
        startActivity(intent)
    }
}
