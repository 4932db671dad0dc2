/*
 * Builds a full-screen dialog whose only content is a ViewPager2 paging over the given URLs
 * through a plain RecyclerView adapter.
 */
package com.ralrofen.common.widget.preview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.extend.load

/** Shows the pictures at [urls] full screen, one a page, starting at [index]; a tap closes it. */
class AddPicturePreviewDialog(context: Context, private val urls: List<String>, private val index: Int) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        val pager = ViewPager2(context)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = urls.size
            // Each page is a black, full-size ImageView; tapping a picture dismisses the whole
            // dialog.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                setBackgroundColor(Color.BLACK)
                setOnClickListener { dismiss() }
            }) {}
            // Loads the picture on every bind, because pages reuse holders.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder.itemView as ImageView).load(urls[position])
        }
        // Set after the adapter so the start page exists; false jumps there without a scroll
        // animation.
        pager.setCurrentItem(index, false)
        setContentView(pager)
    }
}
