/*
 * Shows the photos passed in, each on its own page of a black full-screen pager. Every page is an
 * ImageView that fits the whole image in view, and a tap on any page closes the screen. The pager
 * and its adapter are built in code, with no layout file.
 */
package com.ralrofen.common.activity.photo

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.extend.load

/** Full-screen pager over the "photos" passed in, opened at "index". */
class PhotoBrowserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a List, gives an empty list, so the pager opens with
        // no pages.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val photos = intent.getSerializableExtra("photos") as? List<PhotoEntity> ?: emptyList()
        val pager = ViewPager2(this).apply { setBackgroundColor(Color.BLACK) }
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = photos.size
            // ViewPager2 needs every page to fill it, so each ImageView is given MATCH_PARENT (-1)
            // in both directions.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { finish() }
            }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder.itemView as ImageView).load(photos[position].image)
        }
        // This runs after the adapter is set, so ViewPager2 keeps the index within range and does
        // not animate the jump. For example, index 7 with 3 photos opens the last photo.
        pager.setCurrentItem(intent.getIntExtra("index", 0), false)
        setContentView(pager)
    }
}
