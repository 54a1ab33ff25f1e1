/*
 * Builds a menu page from an inflated layout plus rows added in code. The layout's media button
 * opens the video screen. onViewCreated then appends two tap rows, one selectable text line per
 * SDK version pair, and a last line with the AppLog device id. Every added view goes into the same
 * ui_ll_root LinearLayout in call order, so the screen shows them in that order after whatever the
 * layout already holds. createTextView hands back a fresh TextView with its LayoutParams as a
 * pair, which each text entry fills and then adds.
 */
package com.alralin.business.main

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bytedance.applog.AppLog
import com.alralin.R
import com.alralin.business.drama.DramaServiceImpl
import com.alralin.business.media.MediaServiceImpl
import com.alralin.common.ui.widget.ItemButton
import com.alralin.common.utility.SdkVersionUtils
import com.alralin.common.utility.UIUtil

class AllInOneFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With a null parent, the root view gets no layout params from a parent. attachToRoot is
        // false because the fragment manager attaches the returned view itself; container is not
        // used.
        return LayoutInflater.from(context)
            .inflate(R.layout.main_fragment_all_in_one, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireContext is read inside the click, so it only needs the fragment to be attached
        // when tapped, not when the listener is set.
        view.findViewById<ItemButton>(R.id.btn_media).setOnClickListener {
            MediaServiceImpl.getInstance().openVideoActivity(requireContext())
        }

//        region 短剧
        ItemButton(activity).apply {
            setShowRightIcon(true)
            setShowRightText(false)
            setLeftText("短剧")
            setLeftTextColor(Color.parseColor("#FF000000"))
            setOnClickListener {
                DramaServiceImpl.getInstance().startDramaActivity(requireContext())
            }
        }.also {
            // The button goes into this fragment's own ui_ll_root, so it leaves with the view.
            view.findViewById<LinearLayout>(R.id.ui_ll_root)
                .addView(
                    it,
                    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        setMargins(0, UIUtil.dp2px(5f), 0, UIUtil.dp2px(5f))
                    }
                )
        }
//        endregion

//        region 答题
        ItemButton(activity).apply {
            setShowRightIcon(true)
            setShowRightText(false)
            setLeftText("答题")
            setLeftTextColor(Color.parseColor("#FF000000"))
            setOnClickListener {
                MediaServiceImpl.getInstance().openQuizVideoActivity(requireContext())
            }
        }.also {
            view.findViewById<LinearLayout>(R.id.ui_ll_root)
                .addView(
                    it,
                    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        setMargins(0, UIUtil.dp2px(5f), 0, UIUtil.dp2px(5f))
                    }
                )
        }
//        endregion

//        region SDK版本
        val allSdkVersions = SdkVersionUtils.inst(context).allSdkVersions
        // Each version pair becomes one line "first:second"; a pair ("a", "b") shows as "a:b". An
        // empty list adds no lines.
        allSdkVersions.forEach {
            // apply returns the pair itself, so let receives the pair with its text already set
            // and adds the view with its own params.
            createTextView().apply {
                first.text = "${it.first}:${it.second}"
            }.let { pair ->
                view.findViewById<LinearLayout>(R.id.ui_ll_root)
                    .addView(pair.first, pair.second)
            }
        }
//        endregion

//        region 设备id
        createTextView().apply {
            // Added last, so the device id line always ends the list.
            first.text = "tob_did:" + AppLog.getDid()
        }.let { pair ->
            view.findViewById<LinearLayout>(R.id.ui_ll_root)
                .addView(pair.first, pair.second)
        }
//        endregion
    }

    /**
     * Selectable text lets the user copy the value; the CENTER layout gravity places the
     * wrap-sized view in the middle of the space the LinearLayout gives it.
     */
    private fun createTextView(): Pair<TextView, LinearLayout.LayoutParams> {
        val tv = TextView(context)
        tv.gravity = Gravity.CENTER
        tv.setTextIsSelectable(true)
        val lp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        return tv to lp
    }
}
