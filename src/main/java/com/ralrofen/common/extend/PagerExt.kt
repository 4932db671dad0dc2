package com.ralrofen.common.extend

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.shizhefei.view.indicator.FixedIndicatorView

/** Puts fragment into the activity's container. */
fun addFragment(activity: FragmentActivity, @IdRes containerId: Int, fragment: Fragment) {
    activity.supportFragmentManager.beginTransaction().add(containerId, fragment).commit()
}

/** Makes a horizontal list stop on whole pages, one item at a time. */
fun RecyclerView.bindPagerStyle() {
    PagerSnapHelper().attachToRecyclerView(this)
}

/** Shows fragments as pages with one tab (from itemLayout) per title in indicator. */
fun ViewPager2.bindTitle2Indicator(
    indicator: FixedIndicatorView, titles: List<String>, fragments: List<Fragment>, fm: FragmentManager, lifecycle: Lifecycle,
    @ColorRes selectColorId: Int, @ColorRes unSelectColorId: Int, @LayoutRes itemLayout: Int, textSize: Int,
    @FontRes fontId: Int, @ColorRes indicatorColorId: Int, @ColorRes backgroundColorId: Int, isScrollable: Boolean,
) {
    adapter = object : FragmentStateAdapter(fm, lifecycle) {
        override fun getItemCount() = fragments.size
        override fun createFragment(position: Int) = fragments[position]
    }
    isUserInputEnabled = isScrollable
    indicator.setBackgroundColor(color(backgroundColorId))
    indicator.setScrollBar(color(indicatorColorId))
    val font = ResourcesCompat.getFont(context, fontId)
    val tabs = titles.mapIndexed { i, title ->
        (LayoutInflater.from(context).inflate(itemLayout, indicator, false) as TextView).apply {
            text = title
            this.textSize = textSize.toFloat()
            typeface = font
            click { currentItem = i }
            indicator.addView(this, LinearLayout.LayoutParams(0, -1, 1f))
        }
    }
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabs.forEachIndexed { i, tab -> tab.setTextColor(color(if (i == position) selectColorId else unSelectColorId)) }
            indicator.setCurrentItem(position)
        }
    })
}
