/*
 * A ViewPager that ignores swipe gestures, so pages change only when code selects them.
 */
package com.alralin.business.media

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 禁止手势滑动的ViewPager
 */
class NoScrollerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ViewPager(context, attrs){



    /**
     * Returning false leaves touches to child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    /**
     * Returning false means drags never scroll this pager.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

}
