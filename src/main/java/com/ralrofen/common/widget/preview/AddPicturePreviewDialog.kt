package com.ralrofen.common.widget.preview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.click

/** Full-screen pictures, paged sideways, opened at [position]; a tap closes. */
class AddPicturePreviewDialog(context: Context, urls: List<String>, position: Int) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    init {
        val pager = RecyclerView(context)
        pager.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = urls.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                click { dismiss() }
            }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) = (holder.itemView as ImageView).load(urls[i])
        }
        pager.scrollToPosition(position)
        setContentView(pager)
        window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }
}
