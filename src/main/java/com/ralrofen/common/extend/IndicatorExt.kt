package com.ralrofen.common.extend

import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.shizhefei.view.indicator.RecyclerIndicatorView

/** Shows fragments as pages with one scrollable tab (from itemLayout) per title; the current tab in selectColor and selectSize sp. */
fun ViewPager2.bindTitle2Indicator(
    indicator: RecyclerIndicatorView, titles: List<String>, fragments: List<Fragment>, fm: FragmentManager, lifecycle: Lifecycle,
    @ColorRes selectColor: Int = R.color.text_theme, @ColorRes unSelectColor: Int, @LayoutRes itemLayout: Int, selectSize: Int, unSelectSize: Int,
) {
    adapter = object : FragmentStateAdapter(fm, lifecycle) {
        override fun getItemCount() = fragments.size
        override fun createFragment(position: Int) = fragments[position]
    }
    indicator.setScrollBar(color(selectColor))
    val tabs = titles.mapIndexed { i, title ->
        (LayoutInflater.from(context).inflate(itemLayout, indicator.tabs, false) as TextView).apply {
            text = title
            click { currentItem = i }
            indicator.tabs.addView(this)
        }
    }
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabs.forEachIndexed { i, tab ->
                tab.setTextColor(color(if (i == position) selectColor else unSelectColor))
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, (if (i == position) selectSize else unSelectSize).toFloat())
            }
            indicator.setCurrentItem(position)
        }
    })
}

/** The same with one text size for every tab. */
fun ViewPager2.bindTitle2Indicator(
    indicator: RecyclerIndicatorView, titles: List<String>, fragments: List<Fragment>, fm: FragmentManager, lifecycle: Lifecycle,
    @LayoutRes tabTitleLayoutRes: Int, @ColorRes colorUnselect: Int, textSize: Int,
) = bindTitle2Indicator(indicator, titles, fragments, fm, lifecycle, unSelectColor = colorUnselect, itemLayout = tabTitleLayoutRes, selectSize = textSize, unSelectSize = textSize)

/** Shows or hides the red dot after the tab at index. */
fun RecyclerIndicatorView.updateNewTips(index: Int, show: Boolean) {
    (tabs.getChildAt(index) as? TextView)?.addEndImage(if (show) R.drawable.red_dot_tip else 0)
}

/** Shows num after the tab's title when showNum and num > min, else text. */
fun RecyclerIndicatorView.updateText(index: Int, num: Int, min: Int, text: String, showNum: Boolean) {
    val tab = tabs.getChildAt(index) as? TextView ?: return
    val title = tab.tag as? String ?: tab.text.toString().also { tab.tag = it }
    tab.text = if (showNum && num > min) "$title $num" else title + text
}
