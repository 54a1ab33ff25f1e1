/*
 * Builds the row in code. The left text takes the width that the right text and the icon leave,
 * the right text starts hidden and the icon starts shown. The setters only change the left text,
 * its colour and the visibility of the two right-hand children.
 */
package com.alralin.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.common.utility.UIUtil

/**
 * A row with a left text and, on the right, an optional text and an arrow icon. From XML the left
 * text is android:text.
 */
class ItemButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val leftText = TextView(context)
    private val rightText = TextView(context)
    private val rightIcon = ImageView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val pad = UIUtil.dp2px(15f)
        setPadding(pad, pad, pad, pad)
        // Only android:text is requested, so index 0 of the returned array is that attribute.
        val a = getContext().obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        leftText.text = a.getText(0)
        a.recycle()
        // Width 0 with weight 1 makes the left text fill the remaining space, pushing the other
        // two children to the right edge.
        addView(leftText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        rightText.visibility = GONE
        addView(rightText)
        rightIcon.setImageResource(android.R.drawable.ic_media_play)
        addView(rightIcon)
    }

    fun setLeftText(text: String) {
        leftText.text = text
    }

    fun setLeftTextColor(color: Int) {
        leftText.setTextColor(color)
    }

    fun setShowRightIcon(show: Boolean) {
        rightIcon.visibility = if (show) VISIBLE else GONE
    }

    fun setShowRightText(show: Boolean) {
        rightText.visibility = if (show) VISIBLE else GONE
    }
}
