/*
 * A ViewPager that catches IllegalArgumentException thrown while intercepting touch events. It
 * returns false, so the event is not intercepted and goes on to the child views instead of
 * propagating the exception.
 */
package kg.android.karasuu.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }

    }
}
